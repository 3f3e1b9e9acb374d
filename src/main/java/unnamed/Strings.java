/*
 * All three methods are the same Objects.equals call: true when both are null, false when only one
 * is, and otherwise a.equals(b).
 */
package unnamed;

import java.util.Objects;

/**
 * Null-safe equality, as kotlin's ==; the callers use three names for it.
 */
public final class Strings {
    private Strings() {
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean matches(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
