// Stands in for androidx.lifecycle's ViewModel as ResourceCache (ViewModelStore.clear) reaches into
// it: the served class keeps its tag map, closeables and cleared flag private.
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;

public class CachedResource {
    public volatile boolean closed;
    public final HashMap<String, Object> entries = new HashMap<>();
    public final LinkedHashSet<Closeable> closeables = new LinkedHashSet<>();

    /** onCleared: what the model holds is let go; a plain model holds nothing more. */
    public void release() {
    }

    /** Closes a value that is Closeable; an IOException becomes a RuntimeException. */
    public static void closeQuietly(Object value) {
        if (value instanceof Closeable) {
            try {
                ((Closeable) value).close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
