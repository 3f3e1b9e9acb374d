package unnamed;

import java.util.List;

/**
 * Obfuscated kotlin string functions, bridged to kotlin.text.StringsKt.
 */
public final class kx1 {
    private kx1() {
    }

    /** contains(other, ignoreCase). */
    public static boolean l0(CharSequence text, CharSequence other, boolean ignoreCase) {
        return kotlin.text.StringsKt.contains(text, other, ignoreCase);
    }

    /** take(n): the first n characters, or all of text when it is shorter. */
    public static String E0(int n, String text) {
        return kotlin.text.StringsKt.take(text, n);
    }

    /** trim(): drops leading and trailing whitespace, as kotlin defines it. */
    public static CharSequence F0(CharSequence text) {
        return kotlin.text.StringsKt.trim(text);
    }

    /**
     * split(delimiters). The callers pass neither ignoreCase nor limit (defaults mask 6), so the
     * split is case-sensitive and unlimited.
     */
    public static List z0(CharSequence text, char[] delimiters, int defaults) {
        return kotlin.text.StringsKt.split(text, delimiters, false, 0);
    }

    /** contains(char), case-sensitive. */
    public static boolean m0(CharSequence text, char c) {
        return kotlin.text.StringsKt.contains(text, c, false);
    }

    /** isBlank(). */
    public static boolean r0(CharSequence text) {
        return kotlin.text.StringsKt.isBlank(text);
    }
}
