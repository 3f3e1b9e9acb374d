package unnamed;

import kotlinx.coroutines.DisposableHandle;

/**
 * kotlinx's DisposableHandle under the name DelayedTask gives it.
 */
public interface Disposable extends DisposableHandle {
}
