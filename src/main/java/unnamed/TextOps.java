/*
 * Java-callable wrappers that pass a CharSequence straight to kotlin's StringsKt checks and return
 * the result unchanged, with no state of their own.
 */
package unnamed;

import kotlin.text.StringsKt;

/**
 * Kotlin text checks for Java callers.
 */
public final class TextOps {
    private TextOps() {
    }

    /** True when text is empty or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /** text without leading and trailing whitespace; kotlin's trim, so Unicode spaces count too. */
    public static CharSequence trimmed(CharSequence text) {
        return StringsKt.trim(text);
    }
}
