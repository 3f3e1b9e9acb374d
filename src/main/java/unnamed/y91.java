package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * NotificationManagerCompat under its obfuscated name. b and manager are the same system
 * NotificationManager: DownloadNotifier reads one name, the command dispatch the other.
 */
public final class y91 {
    public final NotificationManager b;
    public final NotificationManager manager;
    public final NotificationManagerCompat compat;

    public y91(Context context) {
        this.compat = NotificationManagerCompat.from(context);
        this.b = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.manager = this.b;
    }

    /** notify. */
    public void a(int id, Notification notification) {
        compat.notify(id, notification);
    }
}
