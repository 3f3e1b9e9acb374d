package unnamed;

/**
 * A mutable int shared between a callback and its creator.
 */
public final class IntBox {
    public int value;
}
