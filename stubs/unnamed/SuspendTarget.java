// Stands in for the unidentified library owner of the suspend call that SuspendCallContinuation resumes
// (compiled form: the continuation last).
package unnamed;

import kotlin.coroutines.Continuation;

public interface SuspendTarget {
    Object call(Object arg, Continuation continuation);
}
