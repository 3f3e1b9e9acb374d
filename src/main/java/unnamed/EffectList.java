/*
 * Holds immutable audio and video effect lists and renders them as JSON, naming each effect by its
 * class simple name; toString reuses that JSON.
 */
package unnamed;

import androidx.media3.common.Effect;
import androidx.media3.common.audio.AudioProcessor;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EffectList {
    public static final EffectList EMPTY;

    static {
        Object emptyIterator = ImmutableList.of().listIterator();
        ImmutableList emptyList = ImmutableList.of();
        EMPTY = new EffectList(emptyList, emptyList);
    }

    public final ImmutableList audio;
    public final ImmutableList video;

    /**
     * Both lists are copied, so later changes to the caller's lists are not seen; Guava's copyOf
     * throws on null elements.
     */
    public EffectList(List audioEffects, List videoEffects) {
        this.audio = ImmutableList.copyOf(audioEffects);
        this.video = ImmutableList.copyOf(videoEffects);
    }

    public final JSONObject toJson() {
        JSONObject jsonObject;
        jsonObject = new JSONObject();
        List audioEffects = this.audio;
        // With both lists empty the result is {} with no keys; if either list has entries, both
        // the audio and video arrays are written, even if one is empty.
        if (audioEffects.isEmpty() && this.video.isEmpty()) {
            return jsonObject;
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < audioEffects.size(); i++) {
            // Each audio entry must be an AudioProcessor and each video entry an Effect, or the
            // cast throws ClassCastException.
            jsonArray.put(((AudioProcessor) audioEffects.get(i)).getClass().getSimpleName());
        }
        try {
            jsonObject.put("audio", jsonArray);
            JSONArray jsonArray2 = new JSONArray();
            for (int i2 = 0; i2 < this.video.size(); i2++) {
                jsonArray2.put(((Effect) this.video.get(i2)).getClass().getSimpleName());
            }
            jsonObject.put("video", jsonArray2);
            return jsonObject;

        } catch (JSONException e) {
            // On failure the partly built object is dropped and an empty one is returned instead.
            AppLog.error("Effects", "JSON conversion failed.", e);
            return new JSONObject();
        }
    }

    @Override
    public final String toString() {
        return toJson().toString();
    }
}
