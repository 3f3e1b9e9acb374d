/*
 * Saves the state of a suspended SuspendingOperation.execute call: its two arguments, a pending
 * step and flags. When resumed, it stores the incoming result, sets the sign bit of resumeFlags
 * and calls execute again with itself as the continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumableCall extends ContinuationImpl {
    public Object firstArg;
    public Object secondArg;
    public PendingStep stateMachine;
    public int resumeFlags;

    public Object result;

    public final SuspendingOperation owner;

    public ResumableCall(SuspendingOperation owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resumeFlags |= Integer.MIN_VALUE;
        return this.owner.execute(null, this);
    }
}
