// Stands in for media3's BinarySearchSeeker.TimestampSearchResult under its obfuscated name
// (protected in BinarySearchSeeker): type 0 found, -1 position overestimated, -2 underestimated,
// -3 no timestamp (d).
package unnamed;

import androidx.media3.common.C;

public final class mf {
    public static final mf d = new mf(-3, C.TIME_UNSET, C.INDEX_UNSET);

    public final int type;
    public final long timestampToUpdate;
    public final long bytePositionToUpdate;

    public mf(int type, long timestampToUpdate, long bytePositionToUpdate) {
        this.type = type;
        this.timestampToUpdate = timestampToUpdate;
        this.bytePositionToUpdate = bytePositionToUpdate;
    }
}
