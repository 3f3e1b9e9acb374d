/*
 * A window over a source sequence of size endIndex - startIndex, checked on construction. The two
 * seek methods narrow the window and return new SubLists over the same source. Iteration is handed
 * to SubListIterator.
 */
package unnamed;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class SubList implements Sequence, IndexedNavigable {
    public final int endIndex;
    public final int startIndex;
    public final Sequence source;

    public SubList(Sequence source, int startIndex, int endIndex) {
        this.source = source;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        // The checks run after the fields are set, but a throw means the object is never returned.
        if (startIndex < 0) {
            throw new IllegalArgumentException(("startIndex should be non-negative, but is " + startIndex).toString());
        }
        if (endIndex < 0) {
            throw new IllegalArgumentException(("endIndex should be non-negative, but is " + endIndex).toString());
        }
        if (endIndex < startIndex) {
            throw new IllegalArgumentException(("endIndex should be not less than startIndex, but was " + endIndex + " < " + startIndex).toString());
        }
    }

    @Override
    public Sequence seekForward(int i) {
        // Keeps the first i elements: with start 2 and end 7 (size 5), i = 3 gives [2, 5), while i
        // ≥ 5 returns this unchanged.
        return i >= this.endIndex - this.startIndex ? this : new SubList(this.source, this.startIndex, this.startIndex + i);
    }

    @Override
    public Sequence seekBackward(int i) {
        // Drops the first i elements: with start 2 and end 7, i = 3 gives [5, 7), while i ≥ 5
        // gives the empty collection.
        return i >= this.endIndex - this.startIndex ? EmptyCollection.INSTANCE : new SubList(this.source, this.startIndex + i, this.endIndex);
    }

    @Override
    public Iterator<Object> iterator() {
        return new SubListIterator(this);
    }

}
