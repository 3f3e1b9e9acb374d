/*
 * Continuation tied to a given coroutine context; when resumed, it rethrows a failed Result and
 * otherwise returns the value unchanged.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ThrowOnFailureContinuation extends ContinuationImpl {
    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        return result;
    }

    public ThrowOnFailureContinuation(kotlin.coroutines.CoroutineContext context, Continuation completion) {
        // The context is passed in directly rather than taken from completion.
        super(completion, context);
    }
}
