// Stand-in for media3-transformer's ExoPlayerAssetLoader (media3-transformer is not served here):
// it holds what it will load and where it reports.
package androidx.media3.transformer;

import android.content.Context;
import android.media.metrics.LogSessionId;
import android.os.Looper;

import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.source.MediaSource;

import unnamed.AssetLoaderParameters;

/**
 * Only stores its constructor arguments in public fields and loads nothing, unlike the real
 * loader, which plays the item through an ExoPlayer.
 */
public final class ExoPlayerAssetLoader implements AssetLoader {
    public final Context context;
    public final EditedMediaItem item;
    public final MediaSource.Factory sourceFactory;
    public final Codec.DecoderFactory decoderFactory;
    public final int hdrMode;
    public final Looper looper;
    public final AssetLoader.Listener listener;
    public final AssetLoaderParameters options;
    public final LogSessionId sessionId;
    public final LoadControl loadControl;

    public ExoPlayerAssetLoader(Context context, EditedMediaItem item, MediaSource.Factory sourceFactory, Codec.DecoderFactory decoderFactory, int hdrMode, Looper looper,
            AssetLoader.Listener listener, AssetLoaderParameters options, LogSessionId sessionId, LoadControl loadControl) {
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
