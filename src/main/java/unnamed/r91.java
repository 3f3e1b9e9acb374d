package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * NotificationCompat.Builder under its obfuscated name. Callers set its fields directly (e title,
 * f text, g content intent, i/j/k progress max/value/indeterminate, m category, o colour,
 * p visibility, q public version, t colorized) and change s, the notification's icon and flags;
 * the real builder's own fields are not reachable from here, so b() hands them over before it builds.
 */
public final class r91 extends NotificationCompat.Builder {
    public final Notification s = new Notification();
    public CharSequence e;
    public CharSequence f;
    public PendingIntent g;
    public int i;
    public int j;
    public boolean k;
    public String m;
    public int o;
    public int p;
    public Notification q;
    public boolean t;

    public r91(Context context, String channelId) {
        super(context, channelId);
    }

    /** Sets a flag: 2 ongoing, 8 only alert once, 16 auto cancel. */
    public void d(int flag) {
        s.flags |= flag;
    }

    public void e(q91 style) {
        setStyle(style.toStyle());
    }

    public void a(CharSequence title, PendingIntent intent) {
        addAction(0, title, intent);
    }

    public Notification b() {
        setSmallIcon(s.icon);
        setOngoing((s.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        setOnlyAlertOnce((s.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
        setAutoCancel((s.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        setContentTitle(e);
        setContentText(f);
        setContentIntent(g);
        setProgress(i, j, k);
        setCategory(m);
        setColor(o);
        setVisibility(p);
        setPublicVersion(q);
        setColorized(t);
        return build();
    }

    /** limitCharSequenceLength: long texts are cut to the length the system keeps. */
    public static CharSequence c(CharSequence text) {
        return limitCharSequenceLength(text);
    }
}
