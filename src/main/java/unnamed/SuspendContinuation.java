/*
 * Kotlin coroutine continuation for a suspend call on SuspendOwner: it stores the resumed value
 * and re-enters owner.resume with itself.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public SuspendState state;
    public final SuspendOwner owner;

    public SuspendContinuation(SuspendOwner owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this as a resumption, so resume can tell re-entry from a
        // first call.
        label |= Integer.MIN_VALUE;
        return owner.resume(null, this);
    }
}
