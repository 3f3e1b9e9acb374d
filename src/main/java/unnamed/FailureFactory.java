/*
 * Wraps an error in kotlin's failed Result form, so Java code can return it wherever a runCatching
 * value is expected.
 */
package unnamed;

import kotlin.ResultKt;

/**
 * The failed kotlin Result a runCatching yields; callers that only swallow the error drop it.
 */
public final class FailureFactory {
    private FailureFactory() {
    }

    public static Object create(Throwable error) {
        return ResultKt.createFailure(error);
    }
}
