// Stands in for Guava's package-private AbstractMapBasedMultimap as its key and value views
// (NavigableKeySet, MultiTypeCollection) reach into it: the count of all values.
package unnamed;

import java.io.Serializable;

public class MultimapOwner implements Serializable {
    /**
     * Only the value count is kept here, whereas Guava's class also holds the key-to-collection
     * map.
     */
    public int totalSize;
}
