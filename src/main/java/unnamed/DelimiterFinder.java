/*
 * Finds, from a start index, the earliest occurrence of any listed delimiter and reports its index
 * and length; DelimitedRanges calls it repeatedly. Each call converts input to a String and scans
 * the text once per delimiter.
 */
package unnamed;

import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;

/**
 * Kotlin split's search step: from an index, the nearest of the delimiters as (index, length), or
 * null when none follows. Kind 4 matches case-sensitively.
 */
public final class DelimiterFinder implements Function2<CharSequence, Integer, Pair<Integer, Integer>> {
    public final int kind;
    public final List delimiters;

    public DelimiterFinder(int kind, List delimiters) {
        this.kind = kind;
        this.delimiters = delimiters;
    }

    @Override
    public Pair<Integer, Integer> invoke(CharSequence input, Integer from) {
        String text = input.toString();
        int bestIndex = -1;
        int bestLength = 0;
        for (Object item : delimiters) {
            String delimiter = (String) item;
            // A negative from is treated as 0. An empty delimiter matches at from itself, or at
            // the end when from is past it.
            int index = text.indexOf(delimiter, Math.max(from, 0));
            // Ties go to the delimiter listed first, as in kotlin's findAnyOf.
            if (index >= 0 && (bestIndex < 0 || index < bestIndex)) {
                bestIndex = index;
                bestLength = delimiter.length();
            }
        }
        // For example, "a,b;c" searched from 0 with ";" and "," gives (1, 1), because "," is found
        // first.
        return bestIndex < 0 ? null : new Pair<>(bestIndex, bestLength);
    }
}
