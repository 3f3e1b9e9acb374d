/*
 * A coroutine continuation for StatsRegistry.fetchText: on resume it stores the result, sets the
 * sign bit of label, and re-enters fetchText with null and zero arguments and itself.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SizeContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final StatsRegistry owner;

    public SizeContinuation(StatsRegistry retryFetcher, Continuation continuation2) {
        super(continuation2);
        this.owner = retryFetcher;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return this.owner.fetchText(null, null, null, null, null, 0, this);
    }
}
