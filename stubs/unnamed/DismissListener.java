// Stands in for appcompat's drop-down dismiss listener (an anonymous class in
// AppCompatSpinner.DropdownPopup.show()): once the popup closes, the spinner's layout listener that
// kept it placed is taken off.
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

public final class DismissListener implements PopupWindow.OnDismissListener {
    public final DropDownSpinnerPopup popup;
    public final GlobalLayoutListener layoutListener;

    public DismissListener(DropDownSpinnerPopup popup, GlobalLayoutListener layoutListener) {
        this.popup = popup;
        this.layoutListener = layoutListener;
    }

    @Override
    public void onDismiss() {
        ViewTreeObserver observer = this.popup.spinner.getViewTreeObserver();
        if (observer != null) {
            observer.removeOnGlobalLayoutListener(this.layoutListener);
        }
    }
}
