// Stand-in for the iterator over media3-transformer's track list (media3-transformer is not
// served here).
package unnamed;

import java.util.Iterator;

public final class TrackIterator {
    public final Iterator<TrackInfo> iterator;

    public TrackIterator(Iterator<TrackInfo> iterator) {
        this.iterator = iterator;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public TrackInfo next() {
        return iterator.next();
    }
}
