// Stand-in for media3-exoplayer's VideoFrameReleaseHelper surface frame rate state (private there,
// so out of reach): f is the media frame rate (-1 unknown); c hands the playback frame rate to the
// surface (API 30+), unless it is unchanged and not forced.
package unnamed;

import android.os.Build;
import android.view.Surface;

public final class j92 {
    public Surface surface;
    public boolean started;
    public float playbackSpeed = 1.0f;
    public float f = -1.0f;
    public float surfacePlaybackFrameRate;

    public void c(boolean forceUpdate) {
        if (Build.VERSION.SDK_INT < 30 || surface == null) {
            return;
        }
        float rate = started && f != -1.0f ? f * playbackSpeed : 0.0f;
        if (!forceUpdate && surfacePlaybackFrameRate == rate) {
            return;
        }
        surfacePlaybackFrameRate = rate;
        surface.setFrameRate(rate, rate == 0.0f ? Surface.FRAME_RATE_COMPATIBILITY_DEFAULT : Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE);
    }
}
