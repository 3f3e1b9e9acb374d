// Stands in for androidx.fragment's BackStackState (fragment 1.5.4 is on the class path, but keeps it
// package-private): a saved back stack, ParcelableState's details. The fragment ids and the records,
// parcelled as the library does.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class BackStackState implements Parcelable {
    public static final Parcelable.Creator<BackStackState> CREATOR = new Parcelable.Creator<BackStackState>() {
        @Override
        public BackStackState createFromParcel(Parcel parcel) {
            return new BackStackState(parcel.createStringArrayList(), parcel.createTypedArrayList(BackStackRecordState.CREATOR));
        }

        @Override
        public BackStackState[] newArray(int size) {
            return new BackStackState[size];
        }
    };

    public final List<String> fragments;
    public final List<BackStackRecordState> transactions;

    public BackStackState(List<String> fragments, List<BackStackRecordState> transactions) {
        this.fragments = fragments;
        this.transactions = transactions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeStringList(fragments);
        parcel.writeTypedList(transactions);
    }
}
