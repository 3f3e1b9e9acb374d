/*
 * Holds one suspended owner.invoke call across suspensions: the fields keep its locals and
 * progress. On resume, invokeSuspend stores the delivered result and calls owner.invoke again,
 * passing itself as the continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendInvokeContinuation extends ContinuationImpl {

	public Object result;

	public int label;

	public ContinuationState stateB;

	public SuspendFunction stateA;

	public String key;

	public int step;

	public int count;

	public final SuspendFunction owner;

	public String[] names;

	public int index;

	public SuspendInvokeContinuation(SuspendFunction wrapper, Continuation completion) {
		super(completion);
		this.owner = wrapper;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		// Keeps the resumed value, sets the top bit of label, then re-enters owner.invoke with
		// this continuation.
		this.label |= Integer.MIN_VALUE;
        return this.owner.invoke(null, 0, this);
	}
}
