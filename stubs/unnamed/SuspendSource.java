// Stands in for the unidentified library owner of the suspend execute that ResumeContinuation resumes
// (compiled form: the continuation last).
package unnamed;

import kotlin.coroutines.Continuation;

public interface SuspendSource {
    Object execute(Object arg, Continuation continuation);
}
