package unnamed;

import android.view.MenuItem;

/**
 * Receives menu item clicks and menu state events.
 */
public interface MenuActionListener {
    void onMenuItemClick(MenuModel menu, MenuItem menuItem);

    void onMenuEvent(MenuModel menu, MenuState state);
}
