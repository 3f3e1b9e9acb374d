// Stands in for the unidentified library owner of the suspend resume that ResumingContinuation resumes
// (compiled form: the continuation last).
package unnamed;

import kotlin.coroutines.Continuation;

public interface ResumeTarget {
    Object resume(Object arg, Continuation continuation);
}
