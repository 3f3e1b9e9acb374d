// Stand-in for media3-exoplayer's VideoFrameReleaseHelper surface frame rate state (private there,
// so out of reach): the media frame rate (-1 unknown), and the playback frame rate handed to the
// surface (API 30+), unless it is unchanged and not forced.
package unnamed;

import android.os.Build;
import android.view.Surface;

public final class VideoFrameReleaseHelper {
    public Surface surface;
    public boolean started;
    public float playbackSpeed = 1.0f;
    public float formatFrameRate = -1.0f;
    public float surfacePlaybackFrameRate;

    public void updateSurfacePlaybackFrameRate(boolean forceUpdate) {
        if (Build.VERSION.SDK_INT < 30 || surface == null) {
            return;
        }
        float rate = started && formatFrameRate != -1.0f ? formatFrameRate * playbackSpeed : 0.0f;
        if (!forceUpdate && surfacePlaybackFrameRate == rate) {
            return;
        }
        surfacePlaybackFrameRate = rate;
        // Unlike media3, which catches and logs an IllegalStateException from setFrameRate, this
        // lets it propagate.
        surface.setFrameRate(rate, rate == 0.0f ? Surface.FRAME_RATE_COMPATIBILITY_DEFAULT : Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE);
    }
}
