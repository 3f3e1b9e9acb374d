/*
 * Lets a RefreshLayout ask whether a given child view can still scroll up.
 */
package unnamed;

import android.view.View;

public interface ChildScrollUpCallback {
    boolean canChildScrollUp(RefreshLayout parent, View child);

}
