/*
 * Lets Java call Kotlin's Sequence.joinToString with only a separator, by passing the other
 * arguments explicitly: empty prefix and postfix, limit -1 (none), "..." and no transform.
 */
package unnamed;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/**
 * Kotlin sequence functions for Java callers.
 */
public final class SequenceUtils {
    private SequenceUtils() {
    }

    /** The elements as text, separator between them, with no prefix, postfix or limit. */
    public static String joinToString(Sequence<?> items, CharSequence separator) {
        return SequencesKt.joinToString(items, separator, "", "", -1, "...", null);
    }
}
