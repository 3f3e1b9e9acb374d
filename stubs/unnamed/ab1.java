// Stands in for androidx.activity's OnBackPressedDispatcher (obfuscated ab1) as RequestCanceller
// reaches into it: the served class keeps its callbacks and the one in progress private.
package unnamed;

import java.util.ArrayDeque;

public final class ab1 {
    /** The added callbacks, newest last. */
    public final ArrayDeque<lf0> b = new ArrayDeque<>();
    /** The callback whose back gesture is in progress, if any. */
    public lf0 c;
}
