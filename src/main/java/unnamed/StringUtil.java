/*
 * A Kotlin forward for the tail after a delimiter, and a number-suffix builder.
 */
package unnamed;

/**
 * Small string builders and cutters.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /** The part after the last delimiter, or the whole text when there is none. */
    public static String substringAfterLast(String text, char delimiter) {
        // Example: "a/b/c.mp4" with '/' gives "c.mp4".
        return kotlin.text.StringsKt.substringAfterLast(text, delimiter, text);
    }

    /** prefix followed by n, e.g. a queue name "Q10000". */
    public static String withPrefix(int n, String prefix) {
        return prefix + n;
    }
}
