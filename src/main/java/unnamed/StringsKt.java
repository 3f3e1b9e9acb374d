package unnamed;

/**
 * String helpers of the app.
 */
public final class StringsKt {
    private StringsKt() {
    }

    /** The first max characters of text, or text itself when it is no longer. */
    public static String truncate(int max, String text) {
        return text.length() <= max ? text : text.substring(0, max);
    }
}
