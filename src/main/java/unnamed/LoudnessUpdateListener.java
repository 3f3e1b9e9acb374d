/*
 * Implements the loudness codec update callback by handing back the given bundle unchanged, so no
 * parameters change.
 */
package unnamed;

import android.media.LoudnessCodecController;
import android.media.MediaCodec;
import android.os.Bundle;

public final class LoudnessUpdateListener
        implements LoudnessCodecController.OnLoudnessCodecUpdateListener {
    public final Bundle onLoudnessCodecUpdate(MediaCodec codec,
            Bundle bundle) {
        return bundle;
    }
}
