// Stands in for appcompat's MenuBuilder under its obfuscated name (DialogController's menu): the
// items it holds, running one (q, performItemAction), finding one by shortcut, and closing (c).
// The served class keeps its item lists private.
package unnamed;

import android.view.KeyEvent;
import android.view.MenuItem;

import java.util.ArrayList;

public class w31 extends MenuBuilder {
    public final ArrayList<MenuItem> items = new ArrayList<>();
    /** MenuBuilder.Callback's onMenuItemSelected: what runs an item that is chosen. */
    public MenuItem.OnMenuItemClickListener itemCallback;

    /** Runs an enabled item; the menu closes unless flag 1 (FLAG_PERFORM_NO_CLOSE) is set. */
    public boolean q(MenuItem item, Object preferredPresenter, int flags) {
        if (item == null || !item.isEnabled()) {
            return false;
        }
        boolean invoked = this.itemCallback != null && this.itemCallback.onMenuItemClick(item);
        if (item.hasSubMenu()) {
            return invoked;
        }
        if (invoked && (flags & 1) == 0) {
            close(true);
        }
        return invoked;
    }

    public final void c(boolean closeAllMenus) {
        close(closeAllMenus);
    }

    /** Runs the enabled item whose alphabetic shortcut the key types, if any. */
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        char typed = Character.toLowerCase((char) event.getUnicodeChar());
        for (MenuItem item : this.items) {
            if (item.isEnabled() && typed != 0 && Character.toLowerCase(item.getAlphabeticShortcut()) == typed) {
                return q(item, null, flags);
            }
        }
        return false;
    }
}
