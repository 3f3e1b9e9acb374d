package unnamed;

import kotlin.text.StringsKt;

/**
 * Lenient int parsing.
 */
public final class IntParser {
    private IntParser() {
    }

    /** The decimal value of text, or null when it is not a valid int. */
    public static Integer parseIntOrNull(String text) {
        return StringsKt.toIntOrNull(text);
    }
}
