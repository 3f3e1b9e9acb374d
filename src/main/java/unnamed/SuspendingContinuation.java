/*
 * Carries the suspended state of probePage. On resume it stores the value in result, sets the top
 * bit of label and calls probePage again, passing this continuation and two null arguments.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendingContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final UsuEnginePlugin owner;

    public SuspendingContinuation(UsuEnginePlugin plugin, Continuation continuation) {
        super(continuation);
        this.owner = plugin;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.probePage(null, null, this);
    }
}
