// Stands in for an R8-merged OnGlobalLayoutListener of appcompat; kind 1 is the drop-down's (an
// anonymous class in AppCompatSpinner.DropdownPopup.show()): while the spinner is shown the popup is
// measured and placed again, and once it is gone the popup closes.
package unnamed;

import android.view.ViewTreeObserver;

public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object target;

    public GlobalLayoutListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onGlobalLayout() {
        if (this.kind != 1) {
            throw new IllegalStateException("no such layout listener: " + this.kind);
        }
        DropDownSpinnerPopup popup = (DropDownSpinnerPopup) this.target;
        SpinnerView spinner = popup.spinner;
        if (!spinner.isAttachedToWindow() || !spinner.getGlobalVisibleRect(popup.visibleRect)) {
            popup.dismiss();
        } else {
            popup.measureContent();
            popup.showPopup();
        }
    }
}
