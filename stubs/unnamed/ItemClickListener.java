// Stands in for appcompat's drop-down item click listener (an anonymous class in the constructor of
// AppCompatSpinner.DropdownPopup): a tap selects the item on the spinner, reports the click, and
// closes the drop-down.
package unnamed;

import android.view.View;
import android.widget.AdapterView;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final DropDownSpinnerPopup popup;

    public ItemClickListener(DropDownSpinnerPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SpinnerView spinner = this.popup.spinner;
        spinner.setSelection(position);
        if (spinner.getOnItemClickListener() != null) {
            spinner.performItemClick(view, position, this.popup.adapter.getItemId(position));
        }
        this.popup.dismiss();
    }
}
