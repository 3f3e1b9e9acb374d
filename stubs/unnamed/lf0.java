// Stands in for androidx.activity's OnBackPressedCallback (obfuscated lf0) as RequestCanceller
// reaches into it: the served class keeps its cancellables and enabled-changed hook private.
package unnamed;

import androidx.activity.Cancellable;

import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function0;

public abstract class lf0 {
    /** What removes the callback from each dispatcher it was added to. */
    public final CopyOnWriteArrayList<Cancellable> b = new CopyOnWriteArrayList<>();
    /** The dispatcher's hook for enabled changes, set while the callback is added. */
    public Function0 c;

    /** handleOnBackCancelled: a callback that doesn't follow back gestures has nothing to undo. */
    public void a() {
    }
}
