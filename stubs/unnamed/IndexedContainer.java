// Stands in for kotlin's internal MapBuilder storage as ItemIterator (a copy of its iterators) and
// MapEntryRef read it: keys and values by slot, slots up to length, a removed slot marked free,
// and a change count for concurrent-modification checks.
package unnamed;

public class IndexedContainer {
    public Object[] keys;
    public Object[] values;
    public boolean[] removed;
    public int length;
    public int size;
    public int modCount;
    public boolean readOnly;

    public IndexedContainer(int capacity) {
        keys = new Object[capacity];
        values = new Object[capacity];
        removed = new boolean[capacity];
    }

    public final void checkMutable() {
        if (readOnly) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Kotlin's MapBuilder also unlinks the slot from its hash table; this stub has none.
     */
    public final void removeAt(int index) {
        keys[index] = null;
        values[index] = null;
        removed[index] = true;
        size--;
        modCount++;
    }
}
