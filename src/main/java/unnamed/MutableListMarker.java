package unnamed;

import kotlin.jvm.internal.markers.KMutableList;

/**
 * kotlin's KMutableList marker under the name the files give it.
 */
public interface MutableListMarker extends KMutableList {
}
