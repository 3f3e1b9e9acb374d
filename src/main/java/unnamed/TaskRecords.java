/*
 * Lists every job state name and applies the hold a failed link lookup puts on a job. markStatus
 * always records the code, error, hold day and time; it sets the hold reason only for an ad or a
 * login.
 */
package unnamed;

import java.util.Set;

/** The job states, and the hold a failed link step puts a job in. */
public final class TaskRecords {
    public static final Set<String> states =
            CollectionUtils.setOf(new String[]{"finding", "waiting", "running", "paused", "done", "failed", "canceled"});

    private TaskRecords() {
    }

    /**
     * Holds the job in "finding" for what code asks (a login or an ad), as the store's findFailed
     * does, with the error, the day of the hold and the ad ticket; a non-empty grant is kept.
     */
    public static void markStatus(DownloadTask task, String code, String error, String day, AdTicket ad, String grant, long now) {
        task.errorCode = code;
        task.error = error;
        task.heldDay = day;
        if (grant.length() > 0) {
            task.grant = grant;
        }
        // An ad ticket wins even when the code is something else; a code neither branch matches
        // leaves holdReason as it was.
        if (code.equals("ad") || ad != null) {
            task.holdReason = "ad";
            task.ad = ad;
            task.adSince = now;
        } else if (code.equals("login") || code.equals("login_required")) {
            task.holdReason = "login";
        }
        task.phaseAt = now;
    }
}
