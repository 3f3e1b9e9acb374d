/*
 * appendNumber concatenates value in decimal, with a leading minus sign when it is negative.
 */
package unnamed;

/**
 * Message text ending in a number.
 */
public final class StringHelper {
    private StringHelper() {
    }

    /** prefix + value, as "Unrecognized contentType: 7". */
    public static String appendNumber(int value, String prefix) {
        return prefix + value;
    }
}
