// Stands in for androidx.fragment's BackStackRecordState (fragment 1.5.4 is on the class path, but
// keeps it package-private): ParcelableState parcels its back stack as these and reads none of a
// record's fields, so it carries none.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class BackStackRecordState implements Parcelable {
    public static final Parcelable.Creator<BackStackRecordState> CREATOR = new Parcelable.Creator<BackStackRecordState>() {
        @Override
        public BackStackRecordState createFromParcel(Parcel parcel) {
            return new BackStackRecordState();
        }

        @Override
        public BackStackRecordState[] newArray(int size) {
            return new BackStackRecordState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, unlike androidx.fragment, which parcels the record's ops and transaction
     * fields.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
