// Stands in for the unidentified library owner of the suspend execute that ResumableCall resumes
// (compiled form: the continuation last).
package unnamed;

import kotlin.coroutines.Continuation;

public interface SuspendingOperation {
    Object execute(Object arg, Continuation continuation);
}
