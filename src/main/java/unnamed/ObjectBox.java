/*
 * A one-field holder whose value can be read and replaced by everyone sharing it.
 */
package unnamed;

/**
 * A mutable reference shared between a block and its creator (kotlin's Ref.ObjectRef role).
 */
public final class ObjectBox {
    public Object value;

    public ObjectBox(Object value) {
        this.value = value;
    }
}
