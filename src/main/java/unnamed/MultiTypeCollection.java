/*
 * Presents the values of one backing source as a live Collection, with kind choosing how source is
 * read. Kind 0 treats it as a MapBackedMultimap and spans all of its value collections, kind 1 as
 * a CompactHashMap, and any other value as a Map. Clearing and removing act directly on the
 * source. For kind 2, removal falls back to removing by key through the map when the inherited
 * iterator-based removal throws UnsupportedOperationException.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class MultiTypeCollection extends AbstractCollection {

    public final int kind;
    public final Object source;

    /**
     * The constructor does not check that source matches kind, so a mismatch shows up as a
     * ClassCastException when a method casts it.
     */
    public MultiTypeCollection(int kind, Serializable source) {
        this.kind = kind;
        this.source = source;
    }

    public MultiTypeCollection(AbstractMap source) {
        this.kind = 2;
        this.source = source;
    }

    public final void clear() {
        switch (kind) {
            case 0: {
                ((MapBackedMultimap) source).clearAll();
                break;
            }
            case 1: {
                ((CompactHashMap) source).clear();
                break;
            }
            default: {
                ((AbstractMap) source).clear();
                break;
            }
        }
    }

    public boolean contains(Object o) {
        switch (kind) {
            case 0: {
                // Each key's value collection is scanned in turn, and the scan stops at the first
                // hit.
                for (Collection collection : (Collection<Collection>) ((MapBackedMultimap) source).backingMap().values()) {
                    if (collection.contains(o)) {
                        return true;
                    }
                }
                return false;
            }
            case 2: {
                return ((AbstractMap) source).containsValue(o);
            }
            default: {
                // Kind 1 uses the inherited linear scan over iterator().
                return super.contains(o);
            }
        }
    }

    public boolean isEmpty() {
        switch (kind) {
            case 2: {
                return ((AbstractMap) source).isEmpty();
            }
            default: {
                // The inherited isEmpty checks whether size() is zero.
                return super.isEmpty();
            }
        }
    }

    public final Iterator iterator() {
        switch (kind) {
            case 0: {
                return new MultimapValueIterator((MapBackedMultimap) source);
            }
            case 1: {
                final CompactHashMap compactMap = (CompactHashMap) this.source;
                final Map map = compactMap.delegateMap();
                // When delegateMap returns a map, that map's values iterator is used, and
                // otherwise a CompactMapIterator walks the compact map itself.
                return map != null ? map.values().iterator() : new CompactMapIterator(compactMap, 2);
            }
            default: {
                return new EntryValueIterator(((AbstractMap) source).entrySet().iterator());
            }
        }
    }

    public boolean remove(Object o) {
        switch (kind) {
            case 2: {
                Map map = (Map) source;
                try {
                    // The inherited remove goes through the iterator's remove, and the catch
                    // handles iterators that do not support it.
                    return super.remove(o);
                } catch (UnsupportedOperationException ignored) {
                    Iterator it = map.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        // Only the first entry whose value matches is removed, so for {a=1, b=1},
                        // remove(1) leaves one entry.
                        if (Strings.matches(o, entry.getValue())) {
                            map.remove(entry.getKey());
                            return true;
                        }
                    }
                    return false;
                }
            }
            default: {
                return super.remove(o);
            }
        }
    }

    public boolean removeAll(Collection collection) {
        switch (kind) {
            case 2: {
                Map map = (Map) source;
                try {
                    // Calling getClass makes a null argument throw NullPointerException before
                    // anything else runs.
                    collection.getClass();
                    return super.removeAll(collection);
                } catch (UnsupportedOperationException ignored) {
                    HashSet hashSet = new HashSet();
                    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                        if (collection.contains(entry.getValue())) {
                            hashSet.add(entry.getKey());
                        }
                    }
                    // Keys are gathered first and removed afterwards, so every match goes. For
                    // example, removeAll([1]) on {a=1, b=2, c=1} leaves {b=2} and returns true.
                    return map.keySet().removeAll(hashSet);
                }
            }
            default: {
                return super.removeAll(collection);
            }
        }
    }

    public boolean retainAll(Collection collection) {
        switch (kind) {
            case 2: {
                Map map = (Map) source;
                try {
                    collection.getClass();
                    return super.retainAll(collection);
                } catch (UnsupportedOperationException ignored) {
                    HashSet hashSet = new HashSet();
                    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                        if (collection.contains(entry.getValue())) {
                            hashSet.add(entry.getKey());
                        }
                    }
                    // Only the keys whose values appear in the argument are kept, so
                    // retainAll([2]) on {a=1, b=2} leaves {b=2}.
                    return map.keySet().retainAll(hashSet);
                }
            }
            default: {
                return super.retainAll(collection);
            }
        }
    }

    public final int size() {
        switch (kind) {
            case 0: {
                // The multimap's totalSize field is read directly instead of counting each value
                // collection.
                return ((MapBackedMultimap) source).totalSize;
            }
            case 1: {
                return ((CompactHashMap) source).size();
            }
            default: {
                return ((Map) source).size();
            }
        }
    }
}
