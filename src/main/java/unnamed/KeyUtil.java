/*
 * Turns indices into short string keys.
 */
package unnamed;

/**
 * Short keys for bundled fields.
 */
public final class KeyUtil {
    private KeyUtil() {
    }

    /** index in base 36, the shortest text Integer.toString gives, e.g. 35 -> "z". */
    public static String toKey(int index) {
        // Digits come first, then lowercase letters: 36 gives "10", and -1 keeps its sign as "-1".
        return Integer.toString(index, Character.MAX_RADIX);
    }
}
