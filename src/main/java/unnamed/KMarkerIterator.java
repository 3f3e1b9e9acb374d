package unnamed;

import kotlin.jvm.internal.markers.KMutableIterator;

/**
 * kotlin's KMutableIterator marker under the name the files give it.
 */
public interface KMarkerIterator extends KMutableIterator {
}
