// Stands in for appcompat's ListPopupWindow as the copied popups (DropDownSpinnerPopup and its
// scroll and touch listeners) reach into it: the served class keeps its popup window, handler, resize
// task and list (mPopup, mHandler, mResizePopupRunnable, mDropDownList) package-private, and its anchor,
// modal flag, click listener, width and offset private.
// A list in a PopupWindow, shown under its anchor.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public class PopupSpinnerBase {
    public final Context context;
    public final PopupWindow popup;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PopupResizeTask resizeTask = new PopupResizeTask(this);
    public View anchorView;
    public boolean modal;
    public AdapterView.OnItemClickListener itemClickListener;
    public DropDownListView listView;
    public ListAdapter listAdapter;
    /** The popup's width in pixels (ViewGroup.LayoutParams.WRAP_CONTENT until set). */
    public int dropDownWidth = -2;
    public int horizontalOffset;

    public PopupSpinnerBase(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        this.popup = new PopupWindow(context, attrs, defStyleAttr);
        this.popup.setInputMethodMode(1);
    }

    /**
     * Unlike ListPopupWindow, this registers no data-set observer on the adapter, so data changes
     * neither show the popup again nor dismiss it.
     */
    public void setAdapter(ListAdapter adapter) {
        this.listAdapter = adapter;
        if (this.listView != null) {
            this.listView.setAdapter(adapter);
        }
    }

    /** The width of the list itself plus the popup background's padding. */
    public void setContentWidth(int width) {
        android.graphics.drawable.Drawable background = this.popup.getBackground();
        if (background != null) {
            android.graphics.Rect padding = new android.graphics.Rect();
            background.getPadding(padding);
            this.dropDownWidth = padding.left + padding.right + width;
        } else {
            this.dropDownWidth = width;
        }
    }

    /** show(): builds the list on first use, then shows the popup under the anchor or moves it. */
    public void showPopup() {
        if (this.listView == null) {
            this.listView = new DropDownListView(this.context, !this.modal);
            this.listView.setAdapter(this.listAdapter);
            this.listView.setOnItemClickListener(this.itemClickListener);
            this.listView.setOnScrollListener(new PopupScrollListener(this));
            this.popup.setContentView(this.listView);
            this.popup.setTouchInterceptor(new PopupTouchListener(this));
        }
        // -2 reaches the PopupWindow as wrap-content, whereas ListPopupWindow uses the anchor's
        // width for WRAP_CONTENT and measures the list for the height.
        this.popup.setWidth(this.dropDownWidth);
        this.popup.setHeight(-2);
        this.popup.setFocusable(this.modal);
        if (this.popup.isShowing()) {
            this.popup.update(this.anchorView, this.horizontalOffset, 0, this.dropDownWidth, -1);
        } else {
            this.popup.showAsDropDown(this.anchorView, this.horizontalOffset, 0);
        }
    }

    public void dismiss() {
        this.popup.dismiss();
        this.popup.setContentView(null);
        this.listView = null;
        this.handler.removeCallbacks(this.resizeTask);
    }
}
