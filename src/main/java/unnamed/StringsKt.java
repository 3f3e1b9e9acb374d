/*
 * Its own length cut, plus forwards to Kotlin's substringBefore, trim and trim by character.
 * Inside this package this StringsKt shadows kotlin.text.StringsKt, which is why the calls spell
 * out the full name.
 */
package unnamed;

/**
 * String helpers of the app.
 */
public final class StringsKt {
    private StringsKt() {
    }

    /** The first max characters of text, or text itself when it is no longer. */
    public static String truncate(int max, String text) {
        // Same rule as StringTruncator.truncate: max must not be negative when text is longer.
        return text.length() <= max ? text : text.substring(0, max);
    }

    /** The part before the first delimiter, or the whole text when there is none. */
    public static String substringBefore(String text, char delimiter) {
        return kotlin.text.StringsKt.substringBefore(text, delimiter, text);
    }

    /** Kotlin's trim: strips whitespace as Char.isWhitespace sees it, not only ASCII. */
    public static CharSequence trim(CharSequence text) {
        return kotlin.text.StringsKt.trim(text);
    }

    /** Strips every leading and trailing c. */
    public static String trimChar(String text, char c) {
        // Only c is stripped, as many times as it repeats, from both ends. Example:
        // trimChar("--a-b--", '-') is "a-b".
        return kotlin.text.StringsKt.trim(text, new char[] {c});
    }
}
