/*
 * Two argument checks that throw IndexOutOfBoundsException with the offending values in the
 * message and otherwise return quietly; checkIndex also returns index, so it can wrap an
 * expression.
 */
package unnamed;

/**
 * Index checks of a list view, with the IndexOutOfBoundsException a List is expected to throw.
 * Written out because java.util.Objects.checkIndex needs API 30.
 */
public final class MiscUtils {
    private MiscUtils() {
    }

    /** index must name an element: 0 <= index < size. */
    public static int checkIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index (" + index + ") must be in [0, " + size + ")");
        }
        return index;
    }

    /** A sub-range: 0 <= fromIndex <= toIndex <= size. */
    public static void checkRange(int fromIndex, int toIndex, int size) {
        // Unlike checkIndex, toIndex may equal size and the range may be empty: with size 5, [5,
        // 5) passes but checkIndex(5, 5) throws.
        if (fromIndex < 0 || toIndex < fromIndex || toIndex > size) {
            throw new IndexOutOfBoundsException(
                    "range [" + fromIndex + ", " + toIndex + ") must lie in [0, " + size + "]");
        }
    }
}
