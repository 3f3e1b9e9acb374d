/*
 * startsWithAt puts the start index first. Example: startsWithAt(2, "abcd", "cd", false) is true,
 * and startsWithAt(1, "abcd", "cd", false) is false.
 */
package unnamed;

import kotlin.text.StringsKt;

/**
 * Prefix matching at an offset.
 */
public final class StringMatch {
    private StringMatch() {
    }

    /** True when text holds prefix starting at startIndex; false if startIndex is out of range. */
    public static boolean startsWithAt(int startIndex, String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, startIndex, ignoreCase);
    }
}
