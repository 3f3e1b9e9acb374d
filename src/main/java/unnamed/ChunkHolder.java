package unnamed;

import android.net.Uri;

import java.util.Map;

public final class ChunkHolder {
    public long durationUs;
    public final long size;
    public final long trackId;
    public final DataRequest dataSpec;
    public Uri uri;
    public Map headers;
    public long startTimeUs;

    public ChunkHolder(long trackId, DataRequest dataSpec,
            long size) {
        this.trackId = trackId;
        this.dataSpec = dataSpec;
        // uri starts as the request's URI and headers start empty; both stay reassignable.
        this.uri = dataSpec.uri;
        this.size = size;
        this.headers = ReadOnlyMap.EMPTY;
    }
}
