/*
 * Two forwards to Kotlin. trim returns a CharSequence rather than a String, so callers that need a
 * String convert it themselves.
 */
package unnamed;

/**
 * String helpers of the HTTP data source.
 */
public final class StringOps {
    private StringOps() {
    }

    /** Kotlin's trim: strips whitespace as Char.isWhitespace sees it, not only ASCII. */
    public static CharSequence trim(CharSequence text) {
        return kotlin.text.StringsKt.trim(text);
    }

    /** The part before the first delimiter, or the whole text when there is none. */
    public static String substringBefore(String text, char delimiter) {
        // Example: "key=val" with '=' gives "key".
        return kotlin.text.StringsKt.substringBefore(text, delimiter, text);
    }
}
