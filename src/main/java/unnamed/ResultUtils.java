/*
 * Exposes kotlin's failure-Result construction and the shared failure logger as statics for Java
 * callers.
 */
package unnamed;

import kotlin.ResultKt;

/**
 * runCatching pieces: the failed-Result value and the handling of swallowed failures.
 */
public final class ResultUtils {
    private ResultUtils() {
    }

    /** A kotlin Result.Failure holding error; callers test it with instanceof Result.Failure. */
    public static Object createFailure(Throwable error) {
        // Returns the boxed value a Result holds, not a Result object, which is why the return
        // type is Object.
        return ResultKt.createFailure(error);
    }

    /** A swallowed failure is logged, never rethrown. */
    public static void recordFailure(Throwable error) {
        ErrorLogger.recordFailure(error);
    }
}
