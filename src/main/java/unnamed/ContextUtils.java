/*
 * Static wrapper for merging contexts; elements of second replace those of first that share a key.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

/** Kotlin's CoroutineContext plus. */
public final class ContextUtils {
    private ContextUtils() {
    }

    public static CoroutineContext combine(CoroutineContext first, CoroutineContext second) {
        return first.plus(second);
    }
}
