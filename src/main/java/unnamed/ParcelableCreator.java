/*
 * Creates DrmInitData from a parcel, or arrays of it, when kind is 4; every other kind throws
 * IllegalStateException when used.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** The Parcelable.Creator the copied parcelables share, R8-merged by kind: 4 makes a DrmInitData. */
public final class ParcelableCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelableCreator(int kind) {
        // Any int is accepted here; an unsupported kind fails only when a parcel or an array is
        // requested.
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        if (kind == 4) {
            return new DrmInitData(parcel);
        }
        throw new IllegalStateException("no parcelable of kind " + kind);
    }

    @Override
    public Object[] newArray(int size) {
        if (kind == 4) {
            return new DrmInitData[size];
        }
        throw new IllegalStateException("no parcelable of kind " + kind);
    }
}
