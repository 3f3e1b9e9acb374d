package com.garvonex.usu.engine.host;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * The ad-timeout job that TimeoutScheduler enqueues with the delay read from the settings store.
 * appContext is the context the next run is scheduled with.
 */
public final class AdTimeoutWorker extends Worker {
    public final Context appContext;

    public AdTimeoutWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.appContext = context.getApplicationContext();
    }

    /** What the timeout does when it fires is not in the first commit; until it is, a run only completes. */
    @Override
    public Result doWork() {
        return Result.success();
    }
}
