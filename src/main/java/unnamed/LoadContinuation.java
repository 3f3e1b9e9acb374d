/*
 * Continuation for Component.load. On resumption it stores the result, sets the sign bit of label
 * to show the call is a resumption, and calls load again with itself so load can carry on from the
 * state held here.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final Component owner;

    public LoadContinuation(Component component, Continuation continuation) {
        super(continuation);
        this.owner = component;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.load(null, this);
    }
}
