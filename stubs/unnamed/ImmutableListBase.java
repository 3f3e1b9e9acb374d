// Stands in for Guava's ImmutableList as ImmutableSubList (a copy of its SubList) extends it: Guava's
// constructor and array internals are package-private, so the copy's parent type is this one.
package unnamed;

import java.util.AbstractList;
import java.util.RandomAccess;

public abstract class ImmutableListBase extends AbstractList implements RandomAccess {
    /** The backing array, or null when the list has none (as in Guava). */
    public Object[] internalArray() {
        return null;
    }

    public int internalArrayStart() {
        throw new UnsupportedOperationException();
    }

    public int internalArrayEnd() {
        throw new UnsupportedOperationException();
    }

    public abstract boolean isPartialView();

    @Override
    public ImmutableListBase subList(int fromIndex, int toIndex) {
        MiscUtils.checkRange(fromIndex, toIndex, size());
        int length = toIndex - fromIndex;
        // An empty range of a non-empty list gets a sub list here, not Guava's empty list.
        return length == size() ? this : new ImmutableSubList(this, fromIndex, length);
    }
}
