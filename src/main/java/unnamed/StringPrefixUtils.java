/*
 * Both methods run one Kotlin startsWith. With ignoreCase true, characters are compared without
 * regard to case.
 */
package unnamed;

/**
 * Prefix tests, as kotlin's String.startsWith(prefix, ignoreCase).
 */
public final class StringPrefixUtils {
    private StringPrefixUtils() {
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        // An empty prefix always matches.
        return kotlin.text.StringsKt.startsWith(text, prefix, ignoreCase);
    }

    /** Same test; the preferences code calls it by this name. */
    public static boolean hasPrefix(String text, String prefix, boolean ignoreCase) {
        return startsWith(text, prefix, ignoreCase);
    }
}
