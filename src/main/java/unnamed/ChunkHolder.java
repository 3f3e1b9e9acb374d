/*
 * Holds one chunk's track id, data spec, byte size and timing, with the URI starting as the spec's
 * URI and the headers starting as an empty read-only map.
 */
package unnamed;

import android.net.Uri;

import androidx.media3.datasource.DataSpec;

import java.util.Map;

public final class ChunkHolder {
    public long durationUs;
    public final long size;
    public final long trackId;
    public final DataSpec dataSpec;
    public Uri uri;
    public Map headers;
    public long startTimeUs;

    public ChunkHolder(long trackId, DataSpec dataSpec,
            long size) {
        this.trackId = trackId;
        this.dataSpec = dataSpec;
        this.uri = dataSpec.uri;
        this.size = size;
        this.headers = ReadOnlyMap.EMPTY;
    }
}
