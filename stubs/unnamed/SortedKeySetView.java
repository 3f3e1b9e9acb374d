// Stands in for Guava's package-private AbstractMapBasedMultimap.SortedKeySet: the key set over a
// sorted map, its ends and ranges read from the map.
package unnamed;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.SortedSet;

public class SortedKeySetView extends KeySetView implements SortedSet {
    public final SortedMap sortedMap;

    public SortedKeySetView(MultimapOwner multimap, SortedMap sortedMap) {
        super(multimap, sortedMap);
        this.sortedMap = sortedMap;
    }

    public SortedMap backingMap() {
        return sortedMap;
    }

    @Override
    public Comparator comparator() {
        return backingMap().comparator();
    }

    @Override
    public Object first() {
        return backingMap().firstKey();
    }

    @Override
    public Object last() {
        return backingMap().lastKey();
    }

    @Override
    public SortedSet headSet(Object toElement) {
        return new SortedKeySetView(multimap, backingMap().headMap(toElement));
    }

    @Override
    public SortedSet subSet(Object fromElement, Object toElement) {
        return new SortedKeySetView(multimap, backingMap().subMap(fromElement, toElement));
    }

    @Override
    public SortedSet tailSet(Object fromElement) {
        return new SortedKeySetView(multimap, backingMap().tailMap(fromElement));
    }
}
