/*
 * Two-step coroutine body that runs a BufferLimiter block once. At label 0 it rethrows a failed
 * input, moves to label 1 and invokes the block with itself. At label 1 it rethrows or returns the
 * result and moves to 2; any later resumption goes to ErrorLog and returns null.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class StepContinuation extends RestrictedContinuation {
    public int label;
    public final BufferLimiter block;

    public StepContinuation(BufferLimiter bufferLimiter, Continuation continuation) {
        super(continuation);
        this.block = bufferLimiter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int label = this.label;
        if (label != 0) {
            if (label == 1) {
                this.label = 2;
                kotlin.ResultKt.throwOnFailure(obj);
                return obj;
            }
            ErrorLog.illegalState("This coroutine had already completed");
            return null;
        }
        this.label = 1;
        kotlin.ResultKt.throwOnFailure(obj);
        BufferLimiter bufferLimiter = this.block;
        FunctionTypeChecks.requireArity(1, bufferLimiter);
        return bufferLimiter.invoke(this);
    }
}
