/*
 * Looks up the NotificationManager once in the constructor and keeps it with its context for later
 * notification calls.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The system notification service of a context.
 */
public final class NotificationHelper {
    public final Context context;
    public final NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
