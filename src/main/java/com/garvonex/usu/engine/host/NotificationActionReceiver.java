package com.garvonex.usu.engine.host;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import unnamed.AppContainer;
import unnamed.ContextRunner;
import unnamed.NotifTapFilter;
import unnamed.StringUtil;
import unnamed.UpdateTransform;

/** Handles taps on notification actions. */
public final class NotificationActionReceiver extends BroadcastReceiver {
    /** Filters repeated taps of the same action and id. */
    public static final NotifTapFilter tapFilter = new NotifTapFilter(3, false);

    @Override
    public final void onReceive(Context c, Intent i) {
        String action = i.getAction();
        if (action == null) return;
        String id = i.getStringExtra("id");
        // Drops a repeat tap of the same action and id. Time comes from elapsedRealtime, so
        // wall-clock changes don't affect the check.
        boolean ok = tapFilter.accept(SystemClock.elapsedRealtime(), action, id);
        // Logs only the part of the action after its last dot.
        if (!ok) Log.i("UsuTap", "tap dropped " + StringUtil.substringAfterLast(action, '.'));
        if (!ok) return;
        // An action without the id extra is still handled, with id passed on as null.
        AppContainer app = AppContainer.Companion.from(c);
        // goAsync keeps the receiver alive until the launched work finishes.
        PendingResult pending = goAsync();
        ContextRunner.launch(app.scope, null, null, new UpdateTransform(app, action, id, c, pending, null, 5), 3);
    }
}
