package unnamed;

import androidx.core.app.NotificationCompat;

import java.util.List;

/**
 * NotificationCompat's BigTextStyle (kind 0, c the text) or InboxStyle (kind 1, c the list of
 * lines) under an obfuscated name. Callers fill c before they hand the style to r91.e.
 */
public final class q91 {
    public final int kind;
    public Object c;

    public q91(int kind) {
        this.kind = kind;
    }

    /** The real style, made from c as it stands. */
    public NotificationCompat.Style toStyle() {
        if (kind == 0) {
            return new NotificationCompat.BigTextStyle().bigText((CharSequence) c);
        }
        NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();
        for (Object line : (List) c) {
            inbox.addLine((CharSequence) line);
        }
        return inbox;
    }
}
