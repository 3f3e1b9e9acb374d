/*
 * Holds one untyped value that either side can replace at any time.
 */
package unnamed;

/**
 * A mutable reference shared between a continuation and its creator.
 */
public final class Box {
    public Object value;
}
