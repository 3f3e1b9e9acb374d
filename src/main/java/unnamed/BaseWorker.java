/*
 * Holds the Android context and WorkManager parameters for a worker whose subclasses supply
 * startWork and stopWork as ListenableFutures, plus a public atomic counter and a started flag.
 */
package unnamed;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseWorker {
    /**
     * The counter starts at -256, not zero, and any code can change it because it is public.
     */
    public final AtomicInteger attemptCount = new AtomicInteger(-256);
    public boolean started;
    public final Context context;
    public final WorkerParameters workerParams;

    public BaseWorker(final Context context, final WorkerParameters workerParams) {
        this.context = context;
        this.workerParams = workerParams;
    }

    public abstract ListenableFuture startWork();

    public abstract ListenableFuture stopWork();
}
