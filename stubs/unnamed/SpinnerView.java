// Stands in for appcompat's AppCompatSpinner as DropDownSpinnerPopup reaches into it: the served
// class keeps its scratch Rect, drop-down width and content measuring (mTempRect, mDropDownWidth,
// compatMeasureContentWidth) package-private.
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

public class SpinnerView extends Spinner {
    public final Rect tempRect = new Rect();
    /** The drop-down's width: -2 wraps its items, -1 matches the spinner, else pixels. */
    public int dropDownWidth = -2;

    public SpinnerView(Context context) {
        super(context, Spinner.MODE_DROPDOWN);
    }

    /** The widest of the first 15 items from the selection on, plus the background's padding. */
    public int measureContentWidth(SpinnerAdapter adapter, Drawable background) {
        if (adapter == null) {
            return 0;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);
        int start = Math.max(0, getSelectedItemPosition());
        int end = Math.min(adapter.getCount(), start + 15);
        start = Math.max(0, start - (15 - (end - start)));
        int width = 0;
        View itemView = null;
        int itemType = 0;
        // Items are measured under a new FrameLayout here, while AppCompatSpinner passes the
        // spinner itself to getView as the parent.
        ViewGroup parent = new FrameLayout(getContext());
        for (int i = start; i < end; i++) {
            int type = adapter.getItemViewType(i);
            if (type != itemType) {
                itemType = type;
                itemView = null;
            }
            itemView = adapter.getView(i, itemView, parent);
            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
            }
            itemView.measure(widthSpec, heightSpec);
            width = Math.max(width, itemView.getMeasuredWidth());
        }
        if (background != null) {
            background.getPadding(this.tempRect);
            width += this.tempRect.left + this.tempRect.right;
        }
        return width;
    }
}
