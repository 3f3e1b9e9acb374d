/*
 * Carries back-stack-related lists, an items array, a version and a title across a Parcel.
 * Whatever reads the Parcel back through CREATOR has to read the values in exactly the order
 * writeToParcel writes them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final public class ParcelableState implements Parcelable {

    public int version;
    public BackStackRecordState[] items;
    public ArrayList details;
    public ArrayList entries;
    public ArrayList labels;
    public ArrayList names;
    public ArrayList tags;
    public String title;

    public static final Parcelable.Creator<ParcelableState> CREATOR = new IndexedCreator(7);

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringList(this.tags);
        parcel.writeStringList(this.names);
        // The write flags are passed on to each item's own writeToParcel.
        parcel.writeTypedArray(this.items, i);
        parcel.writeInt(this.version);
        parcel.writeString(this.title);
        parcel.writeStringList(this.labels);
        parcel.writeTypedList(this.details);
        parcel.writeTypedList(this.entries);
    }
}
