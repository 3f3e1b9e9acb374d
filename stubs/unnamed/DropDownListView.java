// Stands in for appcompat's DropDownListView (a package-private class, as are its constructor and
// setListSelectionHidden): the list inside a drop-down popup, which hides its selection while the
// user touches it.
package unnamed;

import android.content.Context;
import android.widget.ListView;

public class DropDownListView extends ListView {
    public final boolean hijackFocus;
    public boolean listSelectionHidden;

    public DropDownListView(Context context, boolean hijackFocus) {
        // Built without the dropDownListViewStyle attribute, unlike appcompat's list, which uses
        // it as the default style.
        super(context);
        this.hijackFocus = hijackFocus;
        setCacheColorHint(0);
    }

    public void setListSelectionHidden(boolean hidden) {
        this.listSelectionHidden = hidden;
    }

    @Override
    public boolean isInTouchMode() {
        // A hidden selection counts as touch mode, so no row is drawn selected.
        return (this.hijackFocus && this.listSelectionHidden) || super.isInTouchMode();
    }
}
