// Stands in for appcompat's MenuPopupHelper as OverflowMenuPopup reaches into it: the served class
// keeps its anchor, gravity, callback and popup private (the copies write the fields, not the setters). Its popup is made when it is first shown;
// nothing here shows one, so it stays null until then.
package unnamed;

import android.content.Context;
import android.view.View;

public class MenuPopupBase {
    public final Context context;
    public final MenuBuilder menu;
    public View anchorView;
    public final boolean overflowOnly;
    public final int popupStyleAttr;
    public final int popupStyleRes;
    /** Gravity.START until set. */
    public int gravity = 8388611;
    public TaskCallback presenterCallback;
    public MenuPopup popup;

    public MenuPopupBase(Context context, MenuBuilder menu, View anchorView, boolean overflowOnly,
            int popupStyleAttr, int popupStyleRes) {
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.overflowOnly = overflowOnly;
        this.popupStyleAttr = popupStyleAttr;
        this.popupStyleRes = popupStyleRes;
    }

    public boolean isShowing() {
        return this.popup != null && this.popup.isShowing();
    }

    public void dismiss() {
        if (this.popup != null && this.popup.isShowing()) {
            this.popup.dismiss();
        }
    }
}
