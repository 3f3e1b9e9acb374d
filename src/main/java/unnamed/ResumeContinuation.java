/*
 * Holds the state of SuspendSource.execute between suspension points: saved locals, the value
 * passed on resume and the state label.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {
    public final SuspendSource owner;
    public ActionTarget state;
    public Object result;
    public long startTime;
    public int depth;
    public int index;
    public Throwable exception;
    public int label;

    public ResumeContinuation(SuspendSource owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks a resumed call while the lower bits keep the label, following
        // the Kotlin continuation convention.
        this.label = (this.label | Integer.MIN_VALUE);
        return owner.execute(null, this);
    }
}
