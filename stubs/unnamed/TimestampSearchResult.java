// Stands in for media3's BinarySearchSeeker.TimestampSearchResult (protected in BinarySearchSeeker):
// type 0 found, -1 position overestimated, -2 underestimated, -3 no timestamp in range.
package unnamed;

import androidx.media3.common.C;

public final class TimestampSearchResult {
    public static final TimestampSearchResult NO_TIMESTAMP_IN_RANGE_RESULT = new TimestampSearchResult(-3, C.TIME_UNSET, C.INDEX_UNSET);

    public final int type;
    public final long timestampToUpdate;
    public final long bytePositionToUpdate;

    public TimestampSearchResult(int type, long timestampToUpdate, long bytePositionToUpdate) {
        this.type = type;
        this.timestampToUpdate = timestampToUpdate;
        this.bytePositionToUpdate = bytePositionToUpdate;
    }
}
