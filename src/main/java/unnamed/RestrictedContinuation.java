/*
 * Serves as the base for restricted suspend-lambda frames: subclasses pass the caller's
 * continuation up, and the superclass resumes that continuation when the body finishes.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl;

/**
 * The frame of a restricted suspend function (kotlin's RestrictedContinuationImpl): it runs in the
 * empty context, so it can never be intercepted or dispatched elsewhere.
 */
public abstract class RestrictedContinuation extends RestrictedContinuationImpl {
    public RestrictedContinuation(Continuation completion) {
        super(completion);
    }
}
