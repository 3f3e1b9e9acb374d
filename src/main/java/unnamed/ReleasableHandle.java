package unnamed;

import kotlinx.coroutines.DisposableHandle;

/**
 * kotlinx's DisposableHandle under the name the files give it.
 */
public interface ReleasableHandle extends DisposableHandle {
}
