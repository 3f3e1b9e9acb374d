/*
 * Enqueues a one-time WorkManager job under a fixed unique name. Scheduling again cancels any
 * pending run and starts the delay over.
 */
package unnamed;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.garvonex.usu.engine.host.AdTimeoutWorker;

import java.util.concurrent.TimeUnit;

/**
 * Schedules the ad-timeout job. Only one run is pending at a time: a new schedule replaces it.
 */
public final class TimeoutScheduler {
    /**
     * The unique-work key; another schedule call with this name replaces the request still pending
     * under it.
     */
    public static final String WORK_NAME = "usu-ad-timeout";

    private TimeoutScheduler() {
    }

    public static void schedule(Context context, long delayMs) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AdTimeoutWorker.class)
                .setInitialDelay(delayMs, TimeUnit.MILLISECONDS)
                .build();
        // delayMs counts from the moment of enqueueing, in milliseconds.
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request);
    }
}
