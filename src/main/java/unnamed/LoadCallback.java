/*
 * LoadTask calls these when an attempt ends; the RetryAction from onLoadError decides whether it
 * records the error, reschedules the load or does neither.
 */
package unnamed;

import androidx.media3.exoplayer.upstream.Loader.Loadable;

import java.io.IOException;

/**
 * Hears how a load on the Coordinator loader ended; times are elapsedRealtime at the end and the
 * load's duration, both in ms.
 */
public interface LoadCallback {
    void onLoadCompleted(Loadable loadable, long elapsedRealtimeMs, long loadDurationMs);

    void onLoadCanceled(Loadable loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released);

    /**
     * errorCount is 1 for a task's first error.
     */
    RetryAction onLoadError(Loadable loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error,
            int errorCount);
}
