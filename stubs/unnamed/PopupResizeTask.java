// Stands in for appcompat's ListPopupWindow.ResizePopupRunnable (a package-private class): when the
// list holds more items than it shows, the popup is shown again without room for the keyboard, so it
// can grow.
package unnamed;

public final class PopupResizeTask implements Runnable {
    public final PopupSpinnerBase owner;

    public PopupResizeTask(PopupSpinnerBase owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DropDownListView list = this.owner.listView;
        // ListPopupWindow also caps the shown child count at its expand maximum, and this check
        // has no such cap.
        if (list != null && list.isAttachedToWindow() && list.getCount() > list.getChildCount()) {
            // 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED.
            this.owner.popup.setInputMethodMode(2);
            this.owner.showPopup();
        }
    }
}
