/*
 * Static Java entry points onto kotlin's coroutine intrinsics: the suspension marker, interceptor
 * wrapping, and creating an unstarted coroutine.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

/**
 * kotlin's coroutine intrinsics, as AbstractCoroutine starts a block by hand.
 */
public final class CoroutineIntrinsics {
    private CoroutineIntrinsics() {
    }

    public static Object getCOROUTINE_SUSPENDED() {
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }

    public static Continuation intercepted(Continuation continuation) {
        // Wraps through the context's ContinuationInterceptor, so resuming the returned
        // continuation dispatches instead of running on the caller's thread.
        return IntrinsicsKt.intercepted(continuation);
    }

    /** The coroutine is created but not started; resuming it with Unit runs block. */
    public static Continuation createCoroutineUnintercepted(Function2 block, Object receiver, Continuation completion) {
        return IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion);
    }
}
