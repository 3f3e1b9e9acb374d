/*
 * Callers call it where an iterator has no next element; it never returns normally.
 */
package unnamed;

import java.util.NoSuchElementException;

/**
 * next() past the end of an iterator.
 */
public final class IteratorErrors {
    private IteratorErrors() {
    }

    public static void throwNoSuchElement() {
        throw new NoSuchElementException();
    }
}
