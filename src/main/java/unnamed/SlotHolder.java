package unnamed;

import kotlinx.coroutines.ThreadContextElement;

/**
 * kotlinx's ThreadContextElement under the name the files give it.
 */
public interface SlotHolder extends ThreadContextElement {
}
