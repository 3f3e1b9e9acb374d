/*
 * Keeps FrameTimingHelper's sampled vsync time and vsync duration current. start registers a
 * display listener and posts a Choreographer frame callback. Each frame records its timestamp and
 * re-posts the callback 500 ms later. The duration is derived from display 0's refresh rate at
 * start and whenever that display changes, and stop undoes the registrations and resets both
 * values.
 */
package unnamed;

import android.hardware.display.DisplayManager;
import android.view.Choreographer;
import android.view.Display;

public final class VsyncFrameReleaseHelper extends FrameTimingHelper implements Choreographer.FrameCallback {
    public VsyncFrameReleaseHelper(Choreographer choreographer, DisplayManager displayManager) {
        super(choreographer, displayManager);
    }

    @Override
    public void start() {
        displayManager.registerDisplayListener(this, PlatformUtil.createHandler(null));
        // Removing before posting keeps at most one pending callback if start runs twice.
        choreographer.removeFrameCallback(this);
        choreographer.postFrameCallback(this);
        Display display = displayManager.getDisplay(0);
        long vsyncDuration = -9223372036854775807L;
        if (display != null) {
            double refreshRate = display.getRefreshRate();
            // For example, a 60 Hz display gives 1e9 / 60, about 16,666,666 ns per vsync.
            vsyncDuration = (long) (1000000000.0d / refreshRate);
        } else {
            LogUtil.warn("VideoFrameReleaseHelper", "Unable to query display refresh rate");
        }
        vsyncDurationNs = vsyncDuration;
    }

    @Override
    public void stop() {
        displayManager.unregisterDisplayListener(this);
        choreographer.removeFrameCallback(this);
        sampledVsyncTimeNs = -9223372036854775807L;
        vsyncDurationNs = -9223372036854775807L;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        sampledVsyncTimeNs = frameTimeNanos;
        choreographer.removeFrameCallback(this);
        // Samples every 500 ms instead of every frame, and the removal first keeps only one
        // callback pending.
        choreographer.postFrameCallbackDelayed(this, 500L);
    }

    @Override
    public void onDisplayChanged(int displayId) {
        // Only changes to display 0 trigger a resample; other displays are ignored.
        if (displayId == 0) {
            choreographer.removeFrameCallback(this);
            choreographer.postFrameCallback(this);
            Display display = displayManager.getDisplay(0);
            long vsyncDuration = -9223372036854775807L;
            if (display != null) {
                double refreshRate = display.getRefreshRate();
                vsyncDuration = (long) (1000000000.0d / refreshRate);
            } else {
                LogUtil.warn("VideoFrameReleaseHelper", "Unable to query display refresh rate");
            }
            vsyncDurationNs = vsyncDuration;
        }
    }
}
