package com.garvonex.usu.engine.host;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppContainer;
import unnamed.BootWork;
import unnamed.ContextRunner;

/** Runs reconcile work after boot or after the app was updated. */
public final class SystemEventReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context c, Intent i) {
        // Any other action returns at once, before AppContainer is built or goAsync is called.
        if (!ContextRunner.areEqual(i.getAction(), "android.intent.action.BOOT_COMPLETED") && !ContextRunner.areEqual(i.getAction(), "android.intent.action.MY_PACKAGE_REPLACED")) return;
        AppContainer app = AppContainer.Companion.from(c);
        // goAsync keeps the receiver alive until the launched work finishes.
        PendingResult pending = goAsync();
        ContextRunner.launch(app.scope, null, null, new BootWork(app, i, c, pending, null, 5), 3);
    }
}
