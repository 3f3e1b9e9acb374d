/*
 * Popup for a MenuHost in two kinds, fixed by the constructor. Kind 1 shows the host's menu with
 * end gravity, and kind 0 shows a submenu. Both send presenter callbacks to the host's
 * popupCallback. On dismiss, each kind clears its own host reference, subMenuPopup or
 * overflowPopup, before the base dismiss runs. Kind 1 also closes the host menu first when one is
 * set.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.garvonex.usu.R;

public final class OverflowMenuPopup extends MenuPopupBase {
    public final int kind;
    public final MenuHost host;

    public OverflowMenuPopup(MenuHost host, Context parentContext, MenuBuilder menu, View anchor) {
        super(parentContext, menu, anchor, true, R.attr.actionOverflowMenuStyle, 0);
        kind = 1;
        this.host = host;
        // 8388613 is Gravity.END.
        this.gravity = 8388613;
        // The callback is stored as presenterCallback and is also set on the inner popup if one
        // already exists.
        TaskCallback callback = (TaskCallback) (this.presenterCallback = host.popupCallback);
        MenuPopup popup = this.popup;
        if (popup != null) {
            popup.setCallback(callback);
        }
    }

    public OverflowMenuPopup(MenuHost host, Context parentContext, NestedMenu subMenu, View anchor) {
        super(parentContext, subMenu, anchor, false, R.attr.actionOverflowMenuStyle, 0);
        kind = 0;
        this.host = host;
        // Unless flag 32 is set on the submenu's item, the popup re-anchors to the host's overflow
        // anchor view, or to the menu view when that anchor is null.
        if ((subMenu.item.flags & 32) != 32) {
            View overflowAnchor = host.overflowAnchorView;
            this.anchorView = overflowAnchor == null ? (View) host.menuView : overflowAnchor;
        }
        TaskCallback callback = (TaskCallback) (this.presenterCallback = host.popupCallback);
        MenuPopup popup = this.popup;
        if (popup != null) {
            popup.setCallback(callback);
        }
    }

    @Override
    public final void dismiss() {
        int kind = this.kind;
        MenuHost host = this.host;
        switch (kind) {
            case 0:
                host.subMenuPopup = null;
                super.dismiss();
                return;
            default:
                {
                    MenuBuilder builder = host.menu;
                    if (builder != null) {
                        builder.close(true);
                    }
                    host.overflowPopup = null;
                    super.dismiss();
                    return;
                }
        }
    }
}
