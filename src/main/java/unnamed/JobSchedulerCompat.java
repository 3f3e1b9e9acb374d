/*
 * Thin wrappers over three JobService methods added in API 34: report the bytes a job has
 * transferred, report the bytes it is expected to transfer, and attach its notification. Each
 * wrapper passes the download byte count through unchanged.
 */
package unnamed;

import android.app.Notification;
import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * The API 34 calls of a user-initiated data transfer job; callers check the API level. Only
 * downloads are counted, so upload bytes are always 0.
 */
public final class JobSchedulerCompat {
    /** The job's notification id: 1001, the one of the notifier's 1001-1005 block no other notice uses. */
    public static final int NOTIFICATION_ID = 1001;

    private JobSchedulerCompat() {
    }

    public static void updateTransferredBytes(JobService service, JobParameters params, long downloadBytes) {
        service.updateTransferredNetworkBytes(params, downloadBytes, 0L);
    }

    public static void updateEstimatedBytes(JobService service, JobParameters params, long downloadBytes) {
        service.updateEstimatedNetworkBytes(params, downloadBytes, 0L);
    }

    /** The notification goes when the job ends; the notifier posts results on its own channels. */
    public static void setNotification(JobService service, JobParameters params, Notification notification) {
        service.setNotification(params, NOTIFICATION_ID, notification, JobService.JOB_END_NOTIFICATION_POLICY_REMOVE);
    }
}
