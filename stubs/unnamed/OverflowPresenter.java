// Stands in for appcompat's ActionMenuPresenter as KeyEventCallbackWrapper reaches into it: the
// served class is package-private, and so are its overflow and action-button popups. OverflowMenuPopup
// names the same class MenuHost.
package unnamed;

public class OverflowPresenter {
    public MenuPopupBase overflowPopup;
    public MenuPopupBase actionButtonPopup;

    /** Dismisses the overflow popup; true when one was there to dismiss. */
    public boolean hideOverflowMenu() {
        // Unlike ActionMenuPresenter, this cancels no posted open request; only an existing popup
        // counts.
        if (overflowPopup == null) return false;
        overflowPopup.dismiss();
        return true;
    }
}
