/*
 * A suspend-style callback: it takes a target and a continuation, and returns a result or a
 * suspension marker.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface SuspendAction {
    Object collect(ActionTarget target, Continuation continuation);
}
