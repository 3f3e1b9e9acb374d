// Stands in for androidx.activity's OnBackPressedCallback as RequestCanceller
// reaches into it: the served class keeps its cancellables and enabled-changed hook private.
package unnamed;

import androidx.activity.Cancellable;

import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function0;

/**
 * Unlike androidx.activity's class, this has no enabled flag, no constructor argument and no
 * abstract handleOnBackPressed.
 */
public abstract class OnBackPressedCallback {
    /** What removes the callback from each dispatcher it was added to. */
    public final CopyOnWriteArrayList<Cancellable> cancellables = new CopyOnWriteArrayList<>();
    /** The dispatcher's hook for enabled changes, set while the callback is added. */
    public Function0 enabledChangedCallback;

    /** A callback that doesn't follow back gestures has nothing to undo. */
    public void handleOnBackCancelled() {
    }
}
