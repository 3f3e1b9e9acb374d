package unnamed;

import java.util.Iterator;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.SortedMap;
import java.util.SortedSet;

/**
 * Navigable view over the keys of a NavigableMap. Every lookup delegates to the map, and each sub,
 * head, tail or descending view wraps the matching map view with the same owner.
 */
public final class NavigableKeySet extends SortedKeySetView implements NavigableSet {

    public NavigableKeySet(MultimapOwner owner, NavigableMap sortedMap) {
        super(owner, sortedMap);
        this.owner = owner;
    }


    @Override
    public final NavigableMap backingMap() {
        return (NavigableMap) (SortedMap) sortedMap;
    }


    @Override
    public final Object ceiling(Object e) {
        return backingMap().ceilingKey(e);
    }

    @Override
    public final Iterator descendingIterator() {
        return ((KeySetView) descendingSet()).iterator();
    }


    @Override
    public final NavigableSet descendingSet() {
        NavigableMap map = backingMap().descendingMap();
        NavigableKeySet keySet = new NavigableKeySet(owner, map);
        return (NavigableSet) keySet;
    }


    @Override
    public final Object floor(Object e) {
        return backingMap().floorKey(e);
    }


    @Override
    public final SortedSet headSet(Object toElement) {
        // Exclusive upper bound, as SortedSet.headSet requires.
        return headSet(toElement, false);
    }

    @Override
    public final NavigableSet headSet(final Object toElement, boolean inclusive) {
        NavigableMap map = this.backingMap().headMap(toElement, inclusive);
        NavigableKeySet keySet = new NavigableKeySet(owner, map);
        return (NavigableSet) keySet;
    }


    @Override
    public final Object higher(Object e) {
        return backingMap().higherKey(e);
    }


    @Override
    public final Object lower(Object e) {
        return backingMap().lowerKey(e);
    }


    /**
     * Removes through the iterator, so the entry leaves the backing map. Returns null when empty.
     */
    @Override
    public final Object pollFirst() {
        KeyIterator it = (KeyIterator) iterator();
        if (it.hasNext()) {
            Object next = it.next();
            it.remove();
            return next;
        } else {
            return null;
        }
    }


    @Override
    public final Object pollLast() {
        // Walks a view over the descending map, so the first element is the largest key.
        Iterator it = descendingIterator();
        if (it.hasNext()) {
            Object next = it.next();
            it.remove();
            return next;
        } else {
            return null;
        }
    }


    @Override
    public final SortedSet subSet(Object fromElement, Object toElement) {
        // From inclusive, to exclusive, as SortedSet.subSet requires.
        return subSet(fromElement, true, toElement, false);
    }


    @Override
    public final NavigableSet subSet(Object fromElement, boolean fromInclusive, final Object toElement, boolean toInclusive) {
        NavigableMap map = backingMap().subMap(fromElement, fromInclusive, toElement, toInclusive);
        NavigableKeySet keySet = new NavigableKeySet(owner, map);
        return (NavigableSet) keySet;
    }


    @Override
    public final SortedSet tailSet(Object fromElement) {
        // Inclusive lower bound, as SortedSet.tailSet requires.
        return tailSet(fromElement, true);
    }

    @Override
    public final NavigableSet tailSet(final Object fromElement, boolean inclusive) {
        NavigableMap map = backingMap().tailMap(fromElement, inclusive);
        NavigableKeySet keySet = new NavigableKeySet(owner, map);
        return (NavigableSet) keySet;
    }

    public final MultimapOwner owner;
}
