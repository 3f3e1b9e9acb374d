// Stands in for androidx.fragment's FragmentManager.LaunchedFragmentInfo (fragment 1.5.4 is on the
// class path, but keeps it package-private): ParcelableState's entries, the fragment that launched a
// request and the request's code, parcelled as the library does.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class LaunchedFragmentInfo implements Parcelable {
    public static final Parcelable.Creator<LaunchedFragmentInfo> CREATOR = new Parcelable.Creator<LaunchedFragmentInfo>() {
        @Override
        public LaunchedFragmentInfo createFromParcel(Parcel parcel) {
            return new LaunchedFragmentInfo(parcel.readString(), parcel.readInt());
        }

        @Override
        public LaunchedFragmentInfo[] newArray(int size) {
            return new LaunchedFragmentInfo[size];
        }
    };

    public final String who;
    public final int requestCode;

    public LaunchedFragmentInfo(String who, int requestCode) {
        this.who = who;
        this.requestCode = requestCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(who);
        parcel.writeInt(requestCode);
    }
}
