// Stands in for kotlin MapBuilder's internal EntryRef: the entry at one slot of the container,
// read and written in place.
package unnamed;

import java.util.Map;

/**
 * This compares by identity; Kotlin's EntryRef compares key and value, as Map.Entry requires.
 */
public final class MapEntryRef implements Map.Entry {
    public final IndexedContainer container;
    public final int index;

    public MapEntryRef(IndexedContainer container, int index) {
        this.container = container;
        this.index = index;
    }

    @Override
    public Object getKey() {
        return container.keys[index];
    }

    @Override
    public Object getValue() {
        return container.values[index];
    }

    @Override
    public Object setValue(Object value) {
        container.checkMutable();
        Object old = container.values[index];
        container.values[index] = value;
        return old;
    }
}
