/*
 * Static string helpers with no shared state: joining three strings, cutting one to a length, and
 * a blank check handed to kotlin.
 */
package unnamed;

/**
 * Text helpers of the engine and share code.
 */
public final class TextUtil {
    private TextUtil() {
    }

    public static String concat(String a, String b, String c) {
        // Java's + turns a null argument into the text "null" rather than failing.
        return a + b + c;
    }

    /** The first max characters of text, or text itself when it is no longer. */
    public static String truncate(int max, String text) {
        // max 3 on "abcdef" gives "abc"; a negative max makes substring throw.
        return text.length() <= max ? text : text.substring(0, max);
    }

    /** True for empty text or text of whitespace only (kotlin's isBlank). */
    public static boolean isBlank(CharSequence text) {
        return kotlin.text.StringsKt.isBlank(text);
    }
}
