// Stands in for the unidentified library owner of the suspend write that WriteContinuation resumes
// (compiled form: the continuation last).
package unnamed;

import kotlin.coroutines.Continuation;

public interface DataWriter {
    Object write(boolean locked, Object block, Continuation continuation);
}
