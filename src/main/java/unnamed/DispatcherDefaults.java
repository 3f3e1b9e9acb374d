/*
 * Reads Dispatchers.getDefault() once at class load, so callers share one reference to kotlinx's
 * default dispatcher.
 */
package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/**
 * The shared default dispatcher, which coroutines get when their context names none.
 */
public final class DispatcherDefaults {
    public static final CoroutineDispatcher DEFAULT = Dispatchers.getDefault();

    private DispatcherDefaults() {
    }
}
