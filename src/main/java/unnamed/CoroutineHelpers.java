/*
 * Connects hand-written suspend frames to kotlinx coroutine internals. runDelayed works as its own
 * two-state machine: a fresh call starts withTimeoutOrNull with a DelayedResultContinuation frame,
 * and a resumed call takes the stored result from that frame. startUndispatched chooses between
 * two kotlinx starters by one flag and returns whatever that starter returns, including the
 * suspension marker.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.TimeoutKt;
import kotlinx.coroutines.intrinsics.UndispatchedKt;
import kotlinx.coroutines.internal.ScopeCoroutine;

/**
 * Coroutine entry points written by hand: their callers hold the state-machine frames and scopes,
 * so kotlinx's own functions are reached from here.
 */
public final class CoroutineHelpers {
    private CoroutineHelpers() {
    }

    /**
     * withTimeoutOrNull: block's result, or null once timeMillis passes first. DelayedResultContinuation
     * is this function's frame; a resumed frame (sign bit of label set) re-enters at state 1 and
     * only hands on the result it was resumed with, so timeMillis and block are unused then.
     */
    public static Object runDelayed(long timeMillis, Function2 block, Continuation completion) {
        DelayedResultContinuation frame;
        // A frame counts as resumed only when it is this function's own frame type and its label
        // carries the sign bit. Any other continuation belongs to the caller and is wrapped in a
        // new frame.
        if (completion instanceof DelayedResultContinuation
                && (((DelayedResultContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (DelayedResultContinuation) completion;
            // Clears the sign bit so the switch sees the plain state number; for example,
            // Integer.MIN_VALUE + 1 becomes 1 again.
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new DelayedResultContinuation(completion);
        }
        Object result = frame.result;
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                // Set before the call, so a suspension resumes into state 1.
                frame.label = 1;
                // If withTimeoutOrNull suspends, its marker is passed up unchanged. Otherwise its
                // value, which may be null, is the result at once.
                return TimeoutKt.withTimeoutOrNull(timeMillis, block, frame);
            case 1:
                ResultKt.throwOnFailure(result);
                return result;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    /**
     * Runs block in scope without dispatching: its value, or COROUTINE_SUSPENDED. alwaysRethrow
     * false lets a timeout of this very scope come back as a value rather than an exception, as
     * kotlinx's own startUndispatchedOrReturnIgnoreTimeout does.
     */
    public static Object startUndispatched(ScopeCoroutine scope, boolean alwaysRethrow, Object receiver, Function2 block) {
        return alwaysRethrow
                ? UndispatchedKt.startUndispatchedOrReturn(scope, receiver, block)
                : UndispatchedKt.startUndispatchedOrReturnIgnoreTimeout(scope, receiver, block);
    }
}
