/*
 * Saves a view's checked flag across state restore by writing one byte after the superclass state
 * in the Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class SavedCheckedState extends View.BaseSavedState {
    public static final Parcelable.Creator<SavedCheckedState> CREATOR = new SavedStateCreator(1);
    public boolean checked;

    public SavedCheckedState(Parcelable parcelable) {
        super(parcelable);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    public SavedCheckedState(Parcel in) {
        super(in);
        // Reads in the same order writeToParcel writes: superclass state first, then the byte; any
        // nonzero byte reads as checked.
        this.checked = in.readByte() != 0;
    }
}
