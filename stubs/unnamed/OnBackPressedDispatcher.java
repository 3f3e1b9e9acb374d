// Stands in for androidx.activity's OnBackPressedDispatcher as RequestCanceller
// reaches into it: the served class keeps its callbacks and the one in progress private.
package unnamed;

import java.util.ArrayDeque;

public final class OnBackPressedDispatcher {
    /** The added callbacks, newest last. */
    public final ArrayDeque<OnBackPressedCallback> onBackPressedCallbacks = new ArrayDeque<>();
    /** The callback whose back gesture is in progress, if any. */
    public OnBackPressedCallback inProgressCallback;
}
