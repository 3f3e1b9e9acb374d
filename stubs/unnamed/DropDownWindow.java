// Stands in for appcompat's AppCompatSpinner.SpinnerPopup (a package-private interface): the
// spinner's popup, dialog or drop-down.
package unnamed;

import android.widget.ListAdapter;

public interface DropDownWindow {
    void setAdapter(ListAdapter adapter);

    void setPrompt(CharSequence prompt);

    CharSequence getPrompt();

    void setHorizontalOffset(int offset);

    void show(int textDirection, int textAlignment);
}
