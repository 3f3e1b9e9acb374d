/*
 * main is one shared instance, and immediate is fetched once, when main is created at class
 * initialisation, and reused afterwards.
 */
package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/**
 * kotlinx-coroutines-android's main dispatcher under the names the files give it: main.immediate
 * runs a block at once when already on the main thread, else posts it to the main looper.
 */
public final class MainDispatchers {
    public static final MainDispatchers main = new MainDispatchers();

    public final CoroutineDispatcher immediate = Dispatchers.getMain().getImmediate();
}
