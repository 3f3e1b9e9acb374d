/*
 * Shadows JobService so that a job's notification, estimated and transferred byte counts, and
 * finish each become one text line for the static out consumer. The consumer does nothing until
 * something assigns it. Each line starts with "job " and the job id.
 */
package com.garvonex.usu.start;

import android.app.Notification;
import android.app.job.JobParameters;
import android.app.job.JobService;

import java.util.function.Consumer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobService;

/**
 * Robolectric's JobService shadow keeps no record of a job's notification and byte reports; this
 * one hands them to the start's printer (the calls go to the system's job callback on a device).
 */
@Implements(JobService.class)
public class ShadowTransferJob extends ShadowJobService {
    /**
     * The field is volatile so a consumer set on one thread is seen by job callbacks made on
     * another.
     */
    static volatile Consumer<String> out = line -> { };

    @Implementation
    @Override
    protected void setNotification(JobParameters params, int id, Notification notification, int policy) {
        // Title and text come from the notification's extras; a missing one prints as null, giving
        // for example "job 7 notification 1 Saving | null".
        out.accept("job " + params.getJobId() + " notification " + id + " "
                + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Implementation
    @Override
    protected void updateTransferredNetworkBytes(JobParameters params, long downloadBytes, long uploadBytes) {
        // Only the download count is printed; uploadBytes is dropped, as it is in the estimate
        // below.
        out.accept("job " + params.getJobId() + " transferred " + downloadBytes);
    }

    @Implementation
    @Override
    protected void updateEstimatedNetworkBytes(JobParameters params, long downloadBytes, long uploadBytes) {
        out.accept("job " + params.getJobId() + " estimated " + downloadBytes);
    }

    @Implementation
    @Override
    protected void jobFinished(JobParameters params, boolean wantsReschedule) {
        // The parent shadow records the finish and the reschedule flag first, so its state is
        // already updated when the printer sees the line.
        super.jobFinished(params, wantsReschedule);
        out.accept("job " + params.getJobId() + " finished");
    }
}
