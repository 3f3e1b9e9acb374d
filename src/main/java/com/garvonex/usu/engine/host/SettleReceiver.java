/*
 * Keeps each broadcast pending through goAsync and wraps that result in a PendingTask added to
 * SettleGate.queue. When SettleGate.activeCount is not positive, the whole queue is drained and
 * run at once. In every case a MultiStepSuspend holding the same task is then launched on
 * SettleGate.scope. The queue and the counter are static state shared by every receipt.
 */
package com.garvonex.usu.engine.host;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ContextRunner;
import unnamed.MultiStepSuspend;
import unnamed.PendingTask;
import unnamed.SettleGate;
import unnamed.Watcher;

/** Holds the broadcast open via goAsync until SettleGate releases it. */
public final class SettleReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context c, Intent i) {
        PendingResult pending = goAsync();
        if (pending == null) return;
        AtomicInteger activeCount = SettleGate.activeCount;
        PendingTask push = new PendingTask(new Watcher(14, pending));
        SettleGate.queue.add(push);
        // Nothing active: release every queued task right away.
        if (SettleGate.activeCount.get() <= 0) {
            while (true) {
                // poll returns null once the queue is empty, which ends the loop; tasks queued by
                // earlier broadcasts are run here as well.
                PendingTask next = (PendingTask) SettleGate.queue.poll();
                if (next == null) {
                    break;
                }
                next.run();
            }
        }
        ContextRunner.launch(SettleGate.scope, null, null, new MultiStepSuspend(push, null, 8), 3);
    }

    public static final int count = 0;
}
