// Stands in for the R8-merged Parcelable.Creator of a checkable widget's saved state; no served class
// is it (the nearest, appcompat's AppCompatSpinner.SavedState, a View.BaseSavedState that writes one
// flag byte, is package-private with an anonymous creator). Kind 1 reads SavedCheckedState back from its
// Parcel constructor.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedStateCreator implements Parcelable.Creator<SavedCheckedState> {
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public SavedCheckedState createFromParcel(Parcel in) {
        return new SavedCheckedState(in);
    }

    @Override
    public SavedCheckedState[] newArray(int size) {
        return new SavedCheckedState[size];
    }
}
