/*
 * Listens to scrolling of the owner's popup list, and when a touch scroll starts while the popup's
 * input method mode is not 2, runs the owner's resize task at once.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.PopupWindow;

public final class PopupScrollListener implements AbsListView.OnScrollListener {

    public final PopupSpinnerBase owner;

    public PopupScrollListener(PopupSpinnerBase popupSpinnerBase) {
        this.owner = popupSpinnerBase;
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        PopupSpinnerBase popupSpinnerBase = this.owner;
        PopupResizeTask dropdownListThread = popupSpinnerBase.resizeTask;
        PopupWindow popup = popupSpinnerBase.popup;

        // 1: touch scroll; 2: input method not needed
        if (scrollState == 1 && popup.getInputMethodMode() != 2) {
            if (popup.getContentView() != null) {
                // Removing the queued task first keeps the handler from running it a second time
                // later. The task is not run while the popup has no content view.
                popupSpinnerBase.handler.removeCallbacks(dropdownListThread);
                dropdownListThread.run();
            }
        }
    }
}
