/*
 * Continuation frame for ResumeTarget.resume. Each resumption stores the incoming result, sets the
 * label's sign bit and calls target.resume with a null first argument and this frame.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumingContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final ResumeTarget target;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= Integer.MIN_VALUE;
        return this.target.resume(null, this);
    }

    public ResumingContinuation(ResumeTarget target, Continuation continuation) {
        super(continuation);
        this.target = target;
    }
}
