// Stands in for the private NONE and PENDING markers of kotlinx's StateFlow that a StateSlot holds.
// (CancelToken in this package is another role.)
package unnamed;

import kotlinx.coroutines.internal.Symbol;

public final class SlotState {
    public static final Symbol NONE = new Symbol("NONE");
    public static final Symbol PENDING = new Symbol("PENDING");
}
