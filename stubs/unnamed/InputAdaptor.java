// Stand-in for the Flutter embedding's InputConnectionAdaptor (not served here): an input
// connection over the field's text; there is no text layout, so vertical moves go to the ends.
package unnamed;

import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;

public class InputAdaptor extends BaseInputConnection {
    public final SpannableStringBuilder editable;
    public final EditorInfo editorInfo;

    public InputAdaptor(View view, SpannableStringBuilder editable, EditorInfo editorInfo) {
        super(view, true);
        this.editable = editable;
        this.editorInfo = editorInfo;
    }

    @Override
    public SpannableStringBuilder getEditable() {
        return editable;
    }

    /** Moves the cursor one character; with shift the selection grows. False without a selection. */
    public boolean handleHorizontalMovement(boolean left, boolean shift) {
        int start = Selection.getSelectionStart(editable);
        int end = Selection.getSelectionEnd(editable);
        if (start < 0 || end < 0) {
            return false;
        }
        // Flutter's adaptor steps over a whole grapheme cluster such as an emoji; this stub steps
        // one char and can split a surrogate pair.
        int target = left ? Math.max(end - 1, 0) : Math.min(end + 1, editable.length());
        if (!shift && start != end) {
            // A selection collapses to the side moved towards.
            target = left ? Math.min(start, end) : Math.max(start, end);
        }
        setSelection(shift ? start : target, target);
        return true;
    }

    public boolean handleVerticalMovement(boolean up, boolean shift) {
        int start = Selection.getSelectionStart(editable);
        if (start < 0) {
            return false;
        }
        int target = up ? 0 : editable.length();
        setSelection(shift ? start : target, target);
        return true;
    }
}
