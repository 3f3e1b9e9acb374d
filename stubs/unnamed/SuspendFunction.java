// Stands in for the unidentified library owner of the suspend invoke that SuspendInvokeContinuation resumes
// (compiled form: the continuation last).
package unnamed;

import kotlin.coroutines.Continuation;

public interface SuspendFunction {
    Object invoke(Object arg, int flags, Continuation continuation);
}
