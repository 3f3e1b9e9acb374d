/*
 * Static entry point for Java callers. The result is the dispatcher-wrapped continuation, or the
 * argument unchanged when its context has no interceptor.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * kotlin's Continuation.intercepted() as a static call.
 */
public final class ContinuationIntrinsics {
    private ContinuationIntrinsics() {
    }

    public static Continuation intercepted(Continuation continuation) {
        return IntrinsicsKt.intercepted(continuation);
    }
}
