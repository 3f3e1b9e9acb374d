/*
 * Does the same job as FailureFactory.create: it boxes the throwable as the failure object that
 * kotlin's Result recognises as a failure.
 */
package unnamed;

import kotlin.ResultKt;

/**
 * kotlin Result helpers callable from Java.
 */
public final class Failures {
    private Failures() {
    }

    /** The value a failed kotlin Result holds: callers keep it as the result of a runCatching. */
    public static Object create(Throwable error) {
        return ResultKt.createFailure(error);
    }
}
