/*
 * A continuation with no interceptor in its context comes back unchanged. Resuming the returned
 * continuation, not the argument, is what moves work onto the dispatcher.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * The continuation wrapped by its context's dispatcher, so resuming it runs on that dispatcher.
 */
public final class ContinuationUtils {
    private ContinuationUtils() {
    }

    public static Continuation intercepted(Continuation continuation) {
        return IntrinsicsKt.intercepted(continuation);
    }
}
