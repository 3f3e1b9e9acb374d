/*
 * Runs one Loadable with retries: start hands this task to the loader's ReleasingExecutor, run
 * performs the load there and posts the outcome as a message, and handleMessage turns it into a
 * callback on the looper's thread. A retry posts a delayed MSG_START whose handling calls start
 * again. canceled, released and executorThread are touched from both sides, so the steps around
 * load hold the lock on this.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.media3.exoplayer.upstream.Loader.Loadable;

import java.io.IOException;

/**
 * One load on the Coordinator loader (kind 1): the loadable runs on the loader's executor and the
 * outcome reaches the callback on the looper's thread. The loader's tertiary is the active task,
 * its secondary the fatal error.
 */
public final class LoadTask extends Handler implements Runnable {
    private static final int MSG_START = 0;
    private static final int MSG_FINISH = 1;
    private static final int MSG_IO_EXCEPTION = 2;
    private static final int MSG_FATAL_ERROR = 3;
    public final Coordinator loader;
    public final Loadable loadable;
    public final LoadCallback callback;
    public final int defaultMinRetryCount;
    public final long startTimeMs;
    private int errorCount;
    private volatile boolean canceled;
    private volatile boolean released;
    private Thread executorThread;

    public LoadTask(Coordinator loader, Looper looper, Loadable loadable, LoadCallback callback, int defaultMinRetryCount,
            long startTimeMs) {
        super(looper);
        this.loader = loader;
        this.loadable = loadable;
        this.callback = callback;
        this.defaultMinRetryCount = defaultMinRetryCount;
        this.startTimeMs = startTimeMs;
    }

    public void start() {
        ((ReleasingExecutor) loader.primary).execute(this);
    }

    /** released means the loader itself goes away: the callback hears of it at once. */
    public void cancel(boolean released) {
        this.released = released;
        // A pending MSG_START means the task is waiting out a retry delay, not loading, so
        // dropping the message stops it; when not released, the MSG_FINISH lets handleMessage
        // report onLoadCanceled.
        if (hasMessages(MSG_START)) {
            canceled = true;
            removeMessages(MSG_START);
            if (!released) {
                sendEmptyMessage(MSG_FINISH);
            }
        } else {
            // The load may be running: cancelLoad asks the loadable to stop and the interrupt
            // breaks waits that respond to it; whatever run then posts is reported as canceled.
            synchronized (this) {
                canceled = true;
                loadable.cancelLoad();
                if (executorThread != null) {
                    executorThread.interrupt();
                }
            }
        }
        // run and handleMessage stay silent once released is set, so the cancel is reported here,
        // on the calling thread.
        if (released) {
            loader.tertiary = null;
            long now = SystemClock.elapsedRealtime();
            callback.onLoadCanceled(loadable, now, now - startTimeMs, true);
        }
    }

    @Override
    public void run() {
        boolean shouldLoad;
        synchronized (this) {
            // Read under the lock, so a cancel before this point skips the load and one after it
            // finds executorThread to interrupt.
            shouldLoad = !canceled;
            executorThread = Thread.currentThread();
        }
        try {
            if (shouldLoad) {
                loadable.load();
            }
            synchronized (this) {
                executorThread = null;
                // Clears an interrupt from cancel so the executor's thread is reusable.
                Thread.interrupted();
            }
            if (!released) {
                sendEmptyMessage(MSG_FINISH);
            }
        } catch (IOException e) {
            if (!released) {
                obtainMessage(MSG_IO_EXCEPTION, e).sendToTarget();
            }
        } catch (Exception e) {
            if (!released) {
                obtainMessage(MSG_IO_EXCEPTION, new IOException("Unexpected " + e, e)).sendToTarget();
            }
        } catch (Error e) {
            if (!released) {
                obtainMessage(MSG_FATAL_ERROR, e).sendToTarget();
            }
            throw e;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (released) {
            return;
        }
        if (msg.what == MSG_START) {
            start();
            return;
        }
        if (msg.what == MSG_FATAL_ERROR) {
            throw (Error) msg.obj;
        }
        loader.tertiary = null;
        long now = SystemClock.elapsedRealtime();
        long duration = now - startTimeMs;
        // A cancel wins: a load that finished or failed after it is still reported as canceled.
        if (canceled) {
            callback.onLoadCanceled(loadable, now, duration, false);
        } else if (msg.what == MSG_FINISH) {
            callback.onLoadCompleted(loadable, now, duration);
        } else {
            IOException error = (IOException) msg.obj;
            errorCount++;
            RetryAction action = callback.onLoadError(loadable, now, duration, error, errorCount);
            if (action.type == 3) {
                loader.secondary = error;
            } else if (action.isRetry()) {
                // A type-1 action restarts the count, so with no delay of its own the next attempt
                // waits (1 - 1) × 1000 = 0 ms.
                if (action.type == 1) {
                    errorCount = 1;
                }
                // Without a delay of its own, retries back off by a second per error, up to 5 s.
                long delayMs = action.delayMs != -9223372036854775807L ? action.delayMs : Math.min((errorCount - 1) * 1000L, 5000L);
                loader.tertiary = this;
                sendEmptyMessageDelayed(MSG_START, delayMs);
            }
        }
    }
}
