/*
 * value is public and mutable, so any holder of the reference can change what the block later
 * reads.
 */
package unnamed;

/**
 * A value handed to a block through a reference, so the block reads it when it runs rather than
 * when it is built.
 */
public final class ValueRef {
    public Object value;

    public ValueRef(Object value) {
        this.value = value;
    }
}
