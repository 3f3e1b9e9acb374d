// Stand-in for media3-effect's default overlay settings (media3-effect is not served here): the
// overlay is centred on the frame (anchors at 0, 0 in normalized coordinates) at its own scale.
package unnamed;

import android.util.Pair;

public final class OverlayDefaults {
    public static final Pair<Float, Float> BACKGROUND_ANCHOR = Pair.create(0f, 0f);
    public static final Pair<Float, Float> OVERLAY_ANCHOR = Pair.create(0f, 0f);
    public static final Pair<Float, Float> SCALE = Pair.create(1f, 1f);

    private OverlayDefaults() {
    }
}
