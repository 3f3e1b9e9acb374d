/*
 * Builds the single host job request for JobScheduler and reports whether the system accepted it.
 * scheduleRetry goes through schedule and stores the outcome in retryPending, which the service
 * side reads and clears. Every request uses the same id, so each accepted call replaces whatever
 * host job was pending, including a retry that is still waiting out its delay.
 */
package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;

/**
 * Schedules the host job, UidtService. Its onStartJob declines below API 34, so nothing is
 * scheduled there.
 */
public final class JobScheduling {
    /**
     * One id for the host job, so a new schedule replaces the pending one; far above the ids
     * WorkManager hands out from 0 upward.
     */
    public static final int HOST_JOB_ID = 1_000_001;
    /** A retry waits this long, so a failing run does not restart at once. */
    public static final long RETRY_DELAY_MS = 30_000L;
    /** By name, so this class does not wait for the Kotlin service to compile. */
    static final String HOST_SERVICE = "com.garvonex.usu.engine.host.UidtService";

    /** True while a retry job is scheduled; UidtService clears it when a job starts. */
    public static volatile boolean retryPending;

    private JobScheduling() {
    }

    /** Schedules the host job again after a failed run, unless downloads should not resume. */
    public static void scheduleRetry(Context context, boolean resume, boolean userInitiated) {
        if (!resume) {
            return;
        }
        // A user-initiated job may not be delayed, so only a plain retry waits.
        retryPending = schedule(context, null, userInitiated, userInitiated ? 0L : RETRY_DELAY_MS);
    }

    /**
     * A user-initiated job also needs RUN_USER_INITIATED_JOBS and an app the user can see; the
     * system refuses it otherwise.
     */
    public static boolean schedule(Context context, PersistableBundle extras, boolean userInitiated, long delayMs) {
        // Returns before touching JobScheduler below API 34, where setUserInitiated does not
        // exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return false;
        }
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        if (scheduler == null) {
            return false;
        }
        JobInfo.Builder builder = new JobInfo.Builder(HOST_JOB_ID, new ComponentName(context, HOST_SERVICE))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        if (extras != null) {
            builder.setExtras(extras);
        }
        // A user-initiated job ignores delayMs, and a delay of 0 or less adds no latency to a
        // plain job.
        if (userInitiated) {
            builder.setUserInitiated(true);
        } else if (delayMs > 0L) {
            builder.setMinimumLatency(delayMs);
        }
        // Any result other than RESULT_SUCCESS gives false.
        return scheduler.schedule(builder.build()) == JobScheduler.RESULT_SUCCESS;
    }
}
