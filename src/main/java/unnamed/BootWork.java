/*
 * Runs as a suspend block with one suspension point. It may pause once while the app finishes
 * starting, then resumes where it stopped and does the rest without suspending again. It reads and
 * changes the stored jobs through app.connection, and reaches the notifier and the launcher. It
 * finishes the broadcast it was given once it will not come back.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.concurrent.CancellationException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

/**
 * The work after a boot or an update of the app (kind 5), launched on the app scope while
 * SystemEventReceiver keeps its broadcast open. The startup it waits for reconciles the stored jobs
 * with how the last process ended; after a boot the jobs that reboot paused ("restart") queue again,
 * and pending work gets its host job. The broadcast is finished whatever happens.
 */
public final class BootWork extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AppContainer app;
    public final Intent intent;
    public final Context context;
    public final BroadcastReceiver.PendingResult pending;
    public final int kind;
    /**
     * 0 before the wait for the startup and 1 after it, so a resume skips the wait.
     */
    public int label;

    public BootWork(AppContainer app, Intent intent, Context context, BroadcastReceiver.PendingResult pending,
            Continuation continuation, int kind) {
        super(2, continuation);
        this.app = app;
        this.intent = intent;
        this.context = context;
        this.pending = pending;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each call builds a fresh copy whose label starts at 0, then runs it with no prior
        // result.
        return ((BootWork) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new BootWork(app, intent, context, pending, continuation, kind);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Stays true unless the block suspends. The broadcast is therefore finished only on the
        // pass that really ends, not on the pass that pauses.
        boolean finished = true;
        try {
            // On a resume, a failure of the awaited startup is rethrown here and lands in the
            // catch below.
            ResultKt.throwOnFailure(result);
            if (label == 0) {
                label = 1;
                // The startup loads the jobs and runs the exit recovery first.
                if (app.awaitReady(this) == suspended) {
                    finished = false;
                    return suspended;
                }
            }
            Connection store = app.connection;
            if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
                // The count tells whether any job came back. Zero leaves the stored state, the
                // notice and the observers untouched.
                int resumed = store.resumeBy("restart");
                if (resumed > 0) {
                    // The "paused after a restart" notice is answered.
                    app.notifier.showStalled(0, "restart");
                    store.saveState();
                    store.notifyChanged();
                }
            }
            // Runs for both a boot and an update, and only when nothing above threw.
            app.launcher.launch();
            return Unit.INSTANCE;
        } catch (CancellationException e) {
            // Cancellation is passed up so the scope sees it, and the finally still finishes the
            // broadcast.
            throw e;
        } catch (Throwable e) {
            // Any other failure is logged and swallowed instead of propagating. The launcher is
            // skipped in that case.
            Log.w("UsuBoot", "reconcile failed: " + e);
            return Unit.INSTANCE;
        } finally {
            if (finished && pending != null) {
                pending.finish();
            }
        }
    }
}
