package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

public final class NotificationAction {
    public final CharSequence title;
    public final PendingIntent actionIntent;
    public final Bundle extras;
    public final boolean isContextual;
    public boolean allowGeneratedReplies;
    public IconCompat icon;

    /**
     * Actions made here are always contextual, allow generated replies and carry no icon. The
     * title passes through r91.c.
     */
    public NotificationAction(String str, PendingIntent pendingIntent) {
        Bundle bundle = new Bundle();
        this.allowGeneratedReplies = true;
        this.icon = null;
        this.title = r91.c(str);
        this.actionIntent = pendingIntent;
        this.extras = bundle;
        this.isContextual = true;
        this.allowGeneratedReplies = true;
    }
}
