/*
 * Its one field starts at 0 and is read and written directly.
 */
package unnamed;

/**
 * A mutable long shared between a callback and its creator.
 */
public final class LongBox {
    public long value;
}
