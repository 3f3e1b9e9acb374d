/*
 * Narrows untyped results to their expected type, failing at the cast instead of later.
 */
package unnamed;

/**
 * Checked casts of untyped callback results.
 */
public final class Casts {
    private Casts() {
    }

    /** A Void result is always null; anything else is a ClassCastException, not silently dropped. */
    public static Void asVoid(Object value) {
        // Only null casts to Void without error.
        return (Void) value;
    }
}
