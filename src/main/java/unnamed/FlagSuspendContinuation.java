/*
 * Resumption state for SuspendWorker.run: the runtime hands the outcome to invokeSuspend, which
 * keeps it in result and enters run again with this object.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlagSuspendContinuation extends ContinuationImpl {
    public boolean flag;
    public PendingOp stored;
    public final SuspendWorker worker;
    public int label;
    public Object result;

    public FlagSuspendContinuation(SuspendWorker suspendWorker, Continuation continuation) {
        super(continuation);
        this.worker = suspendWorker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label before re-entering run, passing false as run's first
        // argument.
        this.label |= Integer.MIN_VALUE;
        return this.worker.run(false, this);
    }
}
