/*
 * Keeps CachedResource entries in insertion order and shuts them all down in one pass.
 */
package unnamed;

import java.io.Closeable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class ResourceCache {
    public final LinkedHashMap entries = new LinkedHashMap();

    public ResourceCache() {
    }

    public final void closeAll() {
        for (CachedResource resource : (Collection<CachedResource>) this.entries.values()) {
            // Marked closed before its stored values and closeables are closed quietly, each under
            // that collection's own lock.
            resource.closed = true;
            synchronized (resource.entries) {
                for (Object value : resource.entries.values()) {
                    CachedResource.closeQuietly(value);
                }
            }
            synchronized (resource.closeables) {
                Iterator iterator = resource.closeables.iterator();
                while (iterator.hasNext()) {
                    CachedResource.closeQuietly((Closeable) iterator.next());
                }
            }
            resource.closeables.clear();
            resource.release();
        }

        // Emptying the map afterwards means a second closeAll finds nothing.
        this.entries.clear();
    }
}
