/*
 * Attaches to a PopupSpinnerBase and reads its handler, popup and resize task on every touch.
 */
package unnamed;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Holding a press inside the showing popup runs its resize task after 250 ms, and a release before
 * then cancels it.
 */
public final class PopupTouchListener implements View.OnTouchListener {
    public final PopupSpinnerBase owner;

    public PopupTouchListener(PopupSpinnerBase popupSpinnerBase) {
        this.owner = popupSpinnerBase;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        PopupSpinnerBase popupSpinnerBase = this.owner;
        PopupResizeTask dismissRunnable = popupSpinnerBase.resizeTask;
        Handler handler = popupSpinnerBase.handler;
        PopupWindow popupWindow = popupSpinnerBase.popup;
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Action 0 is ACTION_DOWN; a press counts only if the popup is showing and the point lies
        // in [0, width) by [0, height).
        if (action == 0 && popupWindow != null && popupWindow.isShowing() && x >= 0 && x < popupWindow.getWidth() && y >= 0 && y < popupWindow.getHeight()) {
            handler.postDelayed(dismissRunnable, 250L);
            return false;
        }
        // Only ACTION_UP (1) cancels the task; moves and other actions leave it pending.
        if (action != 1) {
            return false;
        }
        handler.removeCallbacks(dismissRunnable);
        // Returning false in every case leaves the event to the view's other handlers.
        return false;
    }
}
