package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Parcelable.Creator the fragment state parcelables share, R8-merged by kind: 7 makes a
 * ParcelableState. Fields are read back in the order ParcelableState.writeToParcel writes them.
 */
public final class IndexedCreator implements Parcelable.Creator {
    public final int kind;

    public IndexedCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        if (kind == 7) {
            ParcelableState state = new ParcelableState();
            // A Parcel carries no field names, so this read order has to match the write order
            // exactly; swapping two reads shifts every later value.
            state.tags = parcel.createStringArrayList();
            state.names = parcel.createStringArrayList();
            // Nested records are read with their own CREATORs. createTypedArray returns null when
            // a null array was written.
            state.items = parcel.createTypedArray(BackStackRecordState.CREATOR);
            state.version = parcel.readInt();
            state.title = parcel.readString();
            state.labels = parcel.createStringArrayList();
            state.details = parcel.createTypedArrayList(BackStackState.CREATOR);
            state.entries = parcel.createTypedArrayList(LaunchedFragmentInfo.CREATOR);
            return state;
        }
        throw new IllegalStateException("no parcelable of kind " + kind);
    }

    @Override
    public Object[] newArray(int size) {
        if (kind == 7) {
            return new ParcelableState[size];
        }
        throw new IllegalStateException("no parcelable of kind " + kind);
    }
}
