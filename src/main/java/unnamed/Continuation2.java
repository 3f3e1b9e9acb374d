package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * The state-machine frame of a named suspend function (kotlin's ContinuationImpl under the name the
 * files give it). Subclasses keep their own label/result fields and re-enter their function from
 * invokeSuspend.
 */
public abstract class Continuation2 extends ContinuationImpl {
    public Continuation2(Continuation completion) {
        super(completion);
    }

    /** Context first, as ThrowOnFailureContinuation passes it; kotlin takes completion first. */
    public Continuation2(CoroutineContext context, Continuation completion) {
        super(completion, context);
    }
}
