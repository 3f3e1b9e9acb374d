/*
 * An unsynchronized box with one public Object field.
 */
package unnamed;

/**
 * A mutable slot shared between a coroutine and the code it hands the slot to.
 */
public final class StateRef {
    public Object value;
}
