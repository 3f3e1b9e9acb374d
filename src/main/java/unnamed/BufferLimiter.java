/*
 * Lets a callback be handed values either by invoke or by the set form that a reader of state
 * expects.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument function object (kotlin's Function1 under the name the files give it).
 */
public interface BufferLimiter extends Function1<Object, Object> {
    /** Setting a value is handing it to the function: a fetch reports its reading state this way. */
    default void set(Object value) {
        // Whatever the function returns is discarded.
        invoke(value);
    }
}
