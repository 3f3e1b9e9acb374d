/*
 * Focusable dropdown popup anchored on a SpinnerView. show first measures width and horizontal
 * offset, then opens the popup and selects and checks the spinner's current item in the list. On
 * the first show only, it also attaches a global layout listener, and passes that listener to the
 * dismiss listener. measureContent reads the background padding into the spinner's tempRect, then
 * derives the content width from the spinner's dropDownWidth mode and the offset from the layout
 * direction. setHorizontalOffset only stores a base value that each measureContent call builds on.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.garvonex.usu.R;

public final class DropDownSpinnerPopup extends PopupSpinnerBase implements DropDownWindow {
    public CharSequence prompt;
    public DropDownAdapter adapter;
    public final Rect visibleRect;
    /**
     * Base offset from the caller; measureContent combines it with padding and direction each time
     * to produce horizontalOffset, so it is never overwritten by that result.
     */
    public int originalHorizontalOffset;
    public final SpinnerView spinner;

    public DropDownSpinnerPopup(SpinnerView spinnerView,
                                Context context,
                                AttributeSet set) {
        super(context, set, R.attr.spinnerStyle);
        this.visibleRect = new Rect();
        this.spinner = spinnerView;
        this.anchorView = spinnerView;
        this.modal = true;
        this.popup.setFocusable(true);
        this.itemClickListener = new ItemClickListener(this);
    }

    @Override
    public final void setPrompt(CharSequence charSequence) {
        this.prompt = charSequence;
    }

    @Override
    public final void setHorizontalOffset(int i) {
        this.originalHorizontalOffset = i;
    }

    @Override
    public final void show(int textDirection, int textAlignment) {
        // Captured before showPopup so the layout listener below is registered only when the popup
        // was closed, not again on a re-show.
        boolean wasShowing = this.popup.isShowing();
        this.measureContent();
        // Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED, so the soft keyboard is not brought up
        // over the list.
        this.popup.setInputMethodMode(2);
        this.showPopup();
        DropDownListView dropDownListView = this.listView;
        // Choice mode 1 is single choice, which setItemChecked below needs in order to mark the
        // current item.
        dropDownListView.setChoiceMode(1);
        dropDownListView.setTextDirection(textDirection);
        dropDownListView.setTextAlignment(textAlignment);
        SpinnerView spinnerView = this.spinner;
        // The textDirection parameter has already been applied, so it is reused to hold the
        // selected position.
        textDirection = spinnerView.getSelectedItemPosition();
        dropDownListView = this.listView;
        // The list is only touched if the popup actually opened and has a list view.
        if (this.popup.isShowing() && dropDownListView != null) {
            dropDownListView.setListSelectionHidden(false);
            dropDownListView.setSelection(textDirection);
            if (dropDownListView.getChoiceMode() != 0) {
                dropDownListView.setItemChecked(textDirection, true);
            }
        }
        if (!wasShowing) {
            ViewTreeObserver viewTreeObserver = spinnerView.getViewTreeObserver();
            if (viewTreeObserver != null) {
                GlobalLayoutListener globalLayoutListener = new GlobalLayoutListener(1, this);
                viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener);
                // The same listener instance goes to the DismissListener set on the popup.
                this.popup.setOnDismissListener(new DismissListener(this, globalLayoutListener));
                return;
            }
            return;
        }
    }

    @Override
    public final CharSequence getPrompt() {
        return this.prompt;
    }

    @Override
    public final void setAdapter(ListAdapter listAdapter) {
        super.setAdapter(listAdapter);
        this.adapter = (DropDownAdapter)listAdapter;
    }

    public final void measureContent() {
        int rtlOffset;
        PopupWindow window = this.popup;
        Drawable background = window.getBackground();
        // The spinner's shared tempRect receives the background padding and is read for the rest
        // of this method.
        Rect padding = this.spinner.tempRect;
        if (background != null) {
            background.getPadding(padding);
            boolean layoutSupport = LayoutDirectionSupport.available;
            rtlOffset = this.spinner.getLayoutDirection();
            // Layout direction 1 is RTL: the shift is the right padding, while in LTR it is minus
            // the left padding, lining the background's inset up with the spinner edge.
            rtlOffset = rtlOffset == 1 ? padding.right : -padding.left;
        } else {
            // Without a background there is no padding and no shift.
            padding.right = padding.left = 0;
            rtlOffset = 0;
        }
        int paddingLeft = this.spinner.getPaddingLeft();
        int paddingRight = this.spinner.getPaddingRight();
        int width = this.spinner.getWidth();
        int widthMode = this.spinner.dropDownWidth;
        // -2 wraps the content (capped to the screen), -1 matches the spinner
        if (widthMode == -2) {
            SpinnerView spinnerView = this.spinner;
            int contentWidth = spinnerView.measureContentWidth(this.adapter, window.getBackground());
            int maxWidth = spinnerView.getContext().getResources().getDisplayMetrics().widthPixels - padding.left - padding.right;
            if (contentWidth > maxWidth) {
                contentWidth = maxWidth;
            }
            // Example: content 900 px on a 1080 px screen with 16 px padding per side caps at
            // 1048, so 900 stays; a 300 px spinner with 10 px padding per side needs 280, so the
            // width is max(900, 280) = 900.
            this.setContentWidth(Math.max(contentWidth, width - paddingLeft - paddingRight));
        } else if (widthMode == -1) {
            // Matches the spinner's inner width, excluding its own left and right padding.
            this.setContentWidth(width - paddingLeft - paddingRight);
        } else {
            // Any other value is used directly as the width.
            this.setContentWidth(widthMode);
        }
        boolean layoutSupport = LayoutDirectionSupport.available;
        int direction = this.spinner.getLayoutDirection();
        if (direction == 1) {
            // RTL example: width 300, right padding 10, the popup's dropDownWidth 200, base offset
            // 0 and shift 8 give 300 - 10 - 200 - 0 + 8 = 98, so the base offset moves the popup
            // left here.
            paddingLeft = width - paddingRight - this.dropDownWidth - this.originalHorizontalOffset + rtlOffset;
        } else {
            // In LTR the offset is the left padding plus the base offset plus the background
            // shift.
            paddingLeft += this.originalHorizontalOffset;
            paddingLeft += rtlOffset;
        }
        this.horizontalOffset = paddingLeft;
    }
}
