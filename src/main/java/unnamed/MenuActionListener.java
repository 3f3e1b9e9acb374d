/*
 * Callback contract for menu item clicks and for menu state events.
 */
package unnamed;

import android.view.MenuItem;

public interface MenuActionListener {
    void onMenuItemClick(MenuBuilder menu, MenuItem menuItem);

    void onMenuEvent(MenuBuilder menu, MenuState state);
}
