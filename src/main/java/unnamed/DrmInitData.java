/*
 * Holds a DRM scheme type and an array of SchemeData entries sorted by UUID, with the nil UUID
 * last, and passes both through a Parcel. The object serves as its own comparator for that sort.
 * Equality and the cached hash use the scheme type and the array contents in order, which the sort
 * makes independent of input order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.media3.common.C;
import androidx.media3.common.DrmInitData.SchemeData;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Objects;
import java.util.UUID;

public final class DrmInitData implements Comparator, Parcelable {

    public static final Parcelable.Creator<DrmInitData> CREATOR = new ParcelableCreator(4);
    /**
     * 0 means not yet computed; a hash that really is 0 is recomputed on each call.
     */
    public int cachedHashCode;

    public final String schemeType;

    public final SchemeData[] schemeDatas;
    public final int schemeDataCount;

    /**
     * The sort is in place, so without cloneArray the caller's array is reordered and shared.
     */
    public DrmInitData(String schemeType, boolean cloneArray, SchemeData... schemeDatas) {
        this.schemeType = schemeType;
        if (cloneArray) {
            schemeDatas = (SchemeData[]) schemeDatas.clone();
        }
        this.schemeDatas = schemeDatas;
        this.schemeDataCount = schemeDatas.length;
        Arrays.sort(schemeDatas, this);
    }

    /**
     * The array is not re-sorted here; it keeps the order in which writeToParcel wrote it.
     */
    public DrmInitData(Parcel parcel) {
        this.schemeType = parcel.readString();
        SchemeData[] schemeDatas = parcel.createTypedArray(SchemeData.CREATOR);
        String deviceInfo = PlatformUtil.deviceInfo;
        this.schemeDatas = schemeDatas;
        this.schemeDataCount = this.schemeDatas.length;
    }

    public final DrmInitData withSchemeType(String schemeType) {
        // Returns this when the type is unchanged; otherwise the new instance shares the same
        // array without cloning and sorts it again.
        return Objects.equals(this.schemeType, schemeType) ? this : new DrmInitData(schemeType, false, this.schemeDatas);
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        SchemeData first = (SchemeData) obj;
        SchemeData second = (SchemeData) obj2;
        UUID uuid = C.UUID_NIL;
        // Example: with first nil and second not, 1 is returned, so nil entries sort after every
        // other UUID; two nil entries compare equal.
        if (uuid.equals(first.uuid)) {
            return uuid.equals(second.uuid) ? 0 : 1;
        }
        return first.uuid.compareTo(second.uuid);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && DrmInitData.class == obj.getClass()) {
            DrmInitData drmInitData = (DrmInitData) obj;
            // Arrays.equals is order-sensitive, so equal sets compare equal only because both
            // arrays are sorted.
            return Objects.equals(this.schemeType, drmInitData.schemeType) && Arrays.equals(this.schemeDatas, drmInitData.schemeDatas);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int i = this.cachedHashCode;
        if (i == 0) {
            String str = this.schemeType;
            i = ((str == null ? 0 : str.hashCode()) * 31) + Arrays.hashCode(this.schemeDatas);
            this.cachedHashCode = i;
        }
        return i;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.schemeType);
        parcel.writeTypedArray(this.schemeDatas, 0);
    }

}
