// Stands in for appcompat's ActionMenuPresenter as OverflowMenuPopup reaches into it: the served
// class is package-private (its menu and menu view are BaseMenuPresenter's protected fields; its
// overflow button, popups and popup callback are package-private). KeyEventCallbackWrapper names
// the same class OverflowPresenter.
package unnamed;

import android.view.View;

public class MenuHost {
    public MenuBuilder menu;
    /** The view the menu's items are laid out in (an ActionMenuView). */
    public View menuView;
    /** The overflow button, null when the menu has none. */
    public View overflowAnchorView;
    public TaskCallback popupCallback;
    public OverflowMenuPopup overflowPopup;
    public OverflowMenuPopup subMenuPopup;
}
