/*
 * A coroutine continuation for NetworkMonitor.collectState: on resume it stores the result, sets
 * the sign bit of label to mark the resumed call, and re-enters collectState with itself.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final NetworkMonitor owner;

    public FlowContinuation(NetworkMonitor networkMonitor, Continuation continuation) {
        super(continuation);
        this.owner = networkMonitor;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return this.owner.collectState(this);
    }
}
