package unnamed;

import kotlinx.coroutines.ChildHandle;

/**
 * kotlinx's ChildHandle under the name the files give it.
 */
public interface ChildLink extends ChildHandle {
}
