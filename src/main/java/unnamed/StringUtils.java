/*
 * Forwards to Kotlin's split, take and limit check. Both split and take put their numeric argument
 * in an order that differs from Kotlin's.
 */
package unnamed;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * Pieces of kotlin's split and take for Java callers.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** Throws IllegalArgumentException for a negative split limit; 0 means no limit. */
    public static void checkLimit(int limit) {
        StringsKt.requireNonNegativeLimit(limit);
    }

    /** Splits on a non-empty delimiter, case-sensitively; at most limit parts, 0 for no limit. */
    public static List<String> split(CharSequence text, String delimiter, int limit) {
        // Example: split("a,b,c", ",", 2) gives ["a", "b,c"]; the last part keeps the rest.
        return StringsKt.split(text, new String[] {delimiter}, false, limit);
    }

    /** The first count characters, or all of text when it is shorter. */
    public static String take(int count, String text) {
        // Note that count comes before text.
        return StringsKt.take(text, count);
    }
}
