/*
 * One method: resume is called again with an argument and the continuation that is resuming.
 */
package unnamed;

import kotlin.coroutines.Continuation;

/** A suspend function that SuspendContinuation re-enters when it resumes. */
public interface SuspendOwner {
    Object resume(Object argument, Continuation continuation);
}
