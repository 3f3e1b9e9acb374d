/*
 * Base for coroutines that act as both a job and their own continuation. The constructor attaches
 * the job to the Job found in the parent context, and builds this coroutine's context from that
 * parent. startCoroutine launches a two-argument block in one of four modes, and every resumption
 * goes through resumeWith into the job's completion steps. The finished state comes back through
 * onCompletionState, which splits into the overridable onCancelled and onSuccess hooks.
 */
package unnamed;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CompletionHandlerException;
import kotlinx.coroutines.DispatchException;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public abstract class AbstractCoroutine extends JobSupport implements Continuation, CoroutineScope {
    public final ValueTransform context;

    /* initializes the field context */
    public AbstractCoroutine(ValueTransform parent, boolean active) {
        super(active);
        // Reads the Job entry of the parent context and attaches this job under it before the
        // context field is built.
        initParentJob((Job) parent.lookup(ContextKeys.JOB));
        this.context = parent.andThen(this);
    }

    @Override
    public final void handleException(CompletionHandlerException e) {
        CollectionOverflowKt.handleCoroutineException(context, e);
    }

    public void onCancelled(Throwable cause, boolean handled) {}

    public void onSuccess(Object result) {}

    @Override
    public final void onCompletionState(Object value) {
        if (value instanceof CompletionState) {
            CompletionState ce = (CompletionState) value;
            // A CompletionState marks an exceptional end; its handled flag is read as a volatile
            // int at handledOffset, where only 1 passes true to onCancelled.
            onCancelled(ce.cause, Atomics.unsafe.getIntVolatile(ce, CompletionState.handledOffset) == 1);
        } else {
            onSuccess(value);
        }
    }

    @Override final public ValueTransform getCoroutineContext() { return this.context; }

    @Override final public ValueTransform getContext() { return this.context; }

    @Override final public void resumeWith(Object result) {
        // A Result.Failure is rewrapped as an unhandled CompletionState carrying its exception;
        // any other value is passed on unchanged as the success result.
        Object obj = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (obj != null) result = new CompletionState((Throwable) obj, false);
        result = this.tryMakeCompleting(result);
        // When tryMakeCompleting answers WAITING_FOR_CHILDREN, finishResume is skipped; otherwise
        // it receives the state tryMakeCompleting returned.
        if (result == UrlUtils.WAITING_FOR_CHILDREN) return;
        this.finishResume(result);
    }

    @Override public final String cancellationMessage() {
        String className = getClass().getSimpleName();
        return className + " was cancelled";
    }

    /** Starts block with the given receiver according to the ordinal of the start mode. */
    public final void startCoroutine(CoroutineStart start, AbstractCoroutine receiver, Delayer block) {
        // Ordinal 0 starts cancellably, 1 does nothing, 2 creates, intercepts and resumes with
        // Unit, 3 runs block at once on the calling thread; others throw.
        switch (start.ordinal()) {
            case 0:
                CollectionOverflowKt.startCoroutineCancellable(block, receiver, this);
                return;
            case 1:
                return;
            case 2:
                CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createCoroutineUnintercepted(block, receiver, this)).resumeWith(Unit.INSTANCE);
                return;
            case 3:
                Object result;
                try {
                    ValueTransform context = this.context;
                    Object oldValue = CollectionOverflowKt.updateThreadContext(context, null);
                    try {
                        TypeChecks.checkArity(2, block);
                        result = block.invoke(receiver, this);
                    } finally {
                        CollectionOverflowKt.restoreThreadContext(context, oldValue);
                    }
                } catch (Throwable e) {
                    // A DispatchException is unwrapped to its cause, so completion records the
                    // underlying error.
                    boolean processed = e instanceof DispatchException;
                    if (processed) e = ((DispatchException) e).getCause();
                    this.resumeWith(new Result.Failure(e));
                    return;
                }
                if (result != CoroutineUtils.getCOROUTINE_SUSPENDED()) this.resumeWith(result);
                return;
        }
        throw new NoWhenBranchMatchedException();
    }
}
