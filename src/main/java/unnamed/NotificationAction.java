package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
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
     * title is cut to the length NotificationCompat's own actions keep.
     */
    public NotificationAction(String str, PendingIntent pendingIntent) {
        Bundle bundle = new Bundle();
        this.allowGeneratedReplies = true;
        this.icon = null;
        this.title = new NotificationCompat.Action(0, str, pendingIntent).title;
        this.actionIntent = pendingIntent;
        this.extras = bundle;
        this.isContextual = true;
        this.allowGeneratedReplies = true;
    }
}
