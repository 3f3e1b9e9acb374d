/*
 * Wraps Kotlin's toLongOrNull: an optional sign and decimal digits parse, while empty, fractional
 * or overflowing text gives null.
 */
package unnamed;

import kotlin.text.StringsKt;

/**
 * Lenient number parsing for header values.
 */
public final class NumberParsing {
    private NumberParsing() {
    }

    /** The decimal value of text, or null when it is not a valid long. */
    public static Long parseLongOrNull(String text) {
        return StringsKt.toLongOrNull(text);
    }
}
