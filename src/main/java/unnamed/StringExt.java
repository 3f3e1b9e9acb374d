/*
 * Java-callable forwards to Kotlin's contains, take and substringBefore. Watch the argument order:
 * take puts count before text.
 */
package unnamed;

import kotlin.text.StringsKt;

/**
 * Kotlin string functions for Java callers.
 */
public final class StringExt {
    private StringExt() {
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        // An empty other is always contained.
        return StringsKt.contains(text, other, ignoreCase);
    }

    /** The first count characters, or all of text when it is shorter. */
    public static String take(int count, String text) {
        // Kotlin's take throws IllegalArgumentException for a negative count.
        return StringsKt.take(text, count);
    }

    /** The part before the first delimiter, or all of text when it has none. */
    public static String substringBefore(String text, char delimiter) {
        // Example: ("a.b.c", '.') gives "a", and ("abc", '.') gives "abc".
        return StringsKt.substringBefore(text, delimiter, text);
    }
}
