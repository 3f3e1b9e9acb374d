/*
 * A single-method type; callers pass four untyped arguments plus their own Continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;

/**
 * A suspending load of four arguments, as compiled to Java: returns the result or the suspended
 * marker.
 */
public interface Loader {
    Object load(Object first, Object second, Object third, Object fourth, Continuation continuation);
}
