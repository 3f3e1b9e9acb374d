// Stand-in for media3-transformer's ExoPlayerAssetLoader (media3-transformer is not served here):
// it holds what it will load and where it reports.
package unnamed;

import android.content.Context;
import android.media.metrics.LogSessionId;
import android.os.Looper;

import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.source.MediaSource;

public final class n60 implements sa {
    public final Context context;
    public final w10 item;
    public final MediaSource.Factory sourceFactory;
    public final oa decoderFactory;
    public final int hdrMode;
    public final Looper looper;
    public final ra listener;
    public final ew options;
    public final LogSessionId sessionId;
    public final LoadControl loadControl;

    public n60(Context context, w10 item, MediaSource.Factory sourceFactory, oa decoderFactory, int hdrMode, Looper looper,
            ra listener, ew options, LogSessionId sessionId, LoadControl loadControl) {
        this.context = context;
        this.item = item;
        this.sourceFactory = sourceFactory;
        this.decoderFactory = decoderFactory;
        this.hdrMode = hdrMode;
        this.looper = looper;
        this.listener = listener;
        this.options = options;
        this.sessionId = sessionId;
        this.loadControl = loadControl;
    }
}
