/*
 * Joins three strings in order; a null part appears as "null".
 */
package unnamed;

/**
 * String concatenation of three parts.
 */
public final class TextConcat {
    private TextConcat() {
    }

    public static String join(String a, String b, String c) {
        return a + b + c;
    }
}
