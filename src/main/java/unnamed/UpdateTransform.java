/*
 * Runs as a two-argument suspend lambda. invoke makes a fresh copy through create and runs
 * invokeSuspend, a small state machine whose label records whether the readiness wait has started.
 * On first entry label becomes 1 before awaitReady, so a resumed call goes straight to the action
 * dispatch. The finally block finishes the pending result on every exit except a suspension: there
 * finished is false, and the resumed run finishes it instead.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;

import java.util.concurrent.CancellationException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

/**
 * The work behind a notification action (kind 5), launched on the app scope while the receiver
 * is kept alive: CANCEL cancels the job named by id and clears its notice, ONCE_ON_MOBILE lets
 * downloads waiting for Wi-Fi use mobile data this time, as the Dart commands "cancel" and
 * "onceOnMobile" do. The receiver's pending result is finished whatever happens.
 */
public final class UpdateTransform extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AppContainer app;
    public final String action;
    public final String id;
    public final Context context;
    public final BroadcastReceiver.PendingResult pending;
    public final int kind;
    public int label;

    public UpdateTransform(AppContainer app, String action, String id, Context context,
            BroadcastReceiver.PendingResult pending, Continuation continuation, int kind) {
        super(2, continuation);
        this.app = app;
        this.action = action;
        this.id = id;
        this.context = context;
        this.pending = pending;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // create copies the captured fields into a new instance with the given continuation, so
        // each invocation starts with its own label at 0.
        return ((UpdateTransform) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new UpdateTransform(app, action, id, context, pending, continuation, kind);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Cleared only on the suspending path, so the finally block leaves the broadcast open
        // until the resumed run ends.
        boolean finished = true;
        try {
            // A resumed call carries awaitReady's outcome in result. A failure there is rethrown
            // into the Throwable catch, which logs it and still finishes the pending result.
            ResultKt.throwOnFailure(result);
            if (label == 0) {
                // Set before the wait, so the resumed call, entering with label 1, skips the wait
                // and goes to the action.
                label = 1;
                // A tap can start the process: the jobs must be loaded before one is looked up.
                if (app.awaitReady(this) == suspended) {
                    finished = false;
                    return suspended;
                }
            }
            // Any other action string falls through to Unit without touching the store.
            if (action.equals("com.garvonex.usu.engine.CANCEL")) {
                if (id != null) {
                    Connection store = app.connection;
                    // cancelLocked runs inside the store's transaction. The job it returns
                    // supplies the taskId that selects which notification id is cleared.
                    DownloadTask job = (DownloadTask) store.transact(() -> store.cancelLocked(id, "notification"));
                    app.notifier.cancel(DownloadMath.notificationId(job.taskId));
                }
            } else if (action.equals("com.garvonex.usu.engine.ONCE_ON_MOBILE")) {
                app.connection.onMobileNetwork();
            }
            return Unit.INSTANCE;
        } catch (CancellationException e) {
            // Coroutine cancellation is rethrown rather than logged, so the scope sees it; finally
            // still runs.
            throw e;
        } catch (Throwable e) {
            // A job already gone or finished is not an error worth more than a log line.
            Log.w("UsuTap", "action failed: " + e);
            return Unit.INSTANCE;
        } finally {
            if (finished && pending != null) {
                pending.finish();
            }
        }
    }
}
