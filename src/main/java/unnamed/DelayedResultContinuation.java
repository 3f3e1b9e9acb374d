/*
 * Continuation frame for CoroutineHelpers.runDelayed. On resumption it stores the result, sets the
 * label's sign bit and calls runDelayed again with zero delay, a null argument and this frame.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DelayedResultContinuation extends ContinuationImpl {
    public Box holder;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= Integer.MIN_VALUE;
        return CoroutineHelpers.runDelayed(0L, null, this);
    }

    public DelayedResultContinuation(Continuation continuation) {
        super(continuation);
    }
}
