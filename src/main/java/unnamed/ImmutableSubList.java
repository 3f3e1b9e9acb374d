/*
 * Read-only window of length endIndex that starts offset elements into a parent list. Reads and
 * nested windows are shifted by offset and bounds-checked against the window length, and the
 * backing array is the parent's own.
 */
package unnamed;

import java.util.Iterator;
import java.util.ListIterator;

public final class ImmutableSubList extends ImmutableListBase {
  public final transient int endIndex;
  public final transient int offset;
  public final ImmutableListBase parent;

  public ImmutableSubList(ImmutableListBase parent, int offset, int length) {
    this.parent = parent;
    this.offset = offset;
    this.endIndex = length;
  }

  @Override
  public final Object[] internalArray() {
    return parent.internalArray();
  }

  @Override
  public final int internalArrayStart() {
    return offset + parent.internalArrayStart();
  }

  @Override
  public final int internalArrayEnd() {
    // Example: parent start 5, offset 2 and length 3 give start 7 and end 10, half-open.
    return parent.internalArrayStart() + offset + endIndex;
  }

  @Override
  public final boolean isPartialView() {
    return true;
  }

  @Override
  public final Object get(int index) {
    MiscUtils.checkIndex(index, endIndex);
    return parent.get(index + offset);
  }

  @Override
  public final Iterator iterator() {
    return listIterator(0);
  }

  @Override
  public final ListIterator listIterator() {
    return listIterator(0);
  }

  @Override
  public final ImmutableListBase subList(int fromIndex, int toIndex) {
    MiscUtils.checkRange(fromIndex, toIndex, endIndex);
    // Slicing goes straight to the parent, so a window of a window stays only one level deep.
    return parent.subList(fromIndex + offset, toIndex + offset);
  }

  @Override
  public final int size() {
    return endIndex;
  }
}
