/*
 * Forwards to Kotlin's StringsKt.lines and isBlank. isBlank is true for empty text and for text
 * made only of whitespace.
 */
package unnamed;

import java.util.List;

import kotlin.text.StringsKt;

/** kotlin's StringsKt line and blank helpers under the name TextIndents calls them by. */
public final class St {
    private St() {
    }

    /** The lines split at \r\n, \n or \r. */
    public static List<String> lines(CharSequence text) {
        return StringsKt.lines(text);
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
