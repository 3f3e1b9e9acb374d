/*
 * Splits input into index ranges by asking finder for each next delimiter, starting from the
 * clamped startIndex. All ranges are built eagerly when iterator is called, and each call does the
 * work again.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Pair;
import kotlin.ranges.IntRange;
import kotlin.sequences.Sequence;

/**
 * The ranges of input between delimiters, from startIndex on (kotlin's DelimitedRangesSequence
 * without a limit). "a.b" with "." gives 0..0 and 2..2.
 */
public final class DelimitedRanges implements Sequence<IntRange> {
    public final CharSequence input;
    public final int startIndex;
    public final DelimiterFinder finder;

    public DelimitedRanges(CharSequence input, int startIndex, DelimiterFinder finder) {
        this.input = input;
        this.startIndex = startIndex;
        this.finder = finder;
    }

    @Override
    public Iterator<IntRange> iterator() {
        ArrayList<IntRange> ranges = new ArrayList<>();
        // Clamps startIndex into 0..length, so a start past the end yields a single empty range at
        // the end.
        int start = Math.max(0, Math.min(startIndex, input.length()));
        int searchFrom = start;
        while (true) {
            Pair<Integer, Integer> match = searchFrom > input.length() ? null : finder.invoke(input, searchFrom);
            if (match == null) {
                // The tail after the last delimiter is always added. For example, "a." with "."
                // gives 0..0 and then an empty 2..1.
                ranges.add(new IntRange(start, input.length() - 1));
                return ranges.iterator();
            }
            int index = match.getFirst();
            int length = match.getSecond();
            ranges.add(new IntRange(start, index - 1));
            start = index + length;
            // An empty delimiter must still move the search on by one.
            searchFrom = start + (length == 0 ? 1 : 0);
        }
    }
}
