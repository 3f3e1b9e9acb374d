// Stand-in for media3-transformer's ExoPlayerAssetLoader.RenderersFactoryImpl (media3-transformer is
// not served here): it holds what its renderers would be made with.
package unnamed;

import android.media.metrics.LogSessionId;

import androidx.media3.transformer.AssetLoader;
import androidx.media3.transformer.EditedMediaItem;

/**
 * Unlike media3's class, this implements no RenderersFactory and has no createRenderers method.
 */
public final class RendererFactory {
    public final EditedMediaItem item;
    public final CapturingDecoderFactory decoderFactory;
    public final int flags;
    public final AssetLoader.Listener listener;
    public final LogSessionId sessionId;

    public RendererFactory(EditedMediaItem item, CapturingDecoderFactory decoderFactory, int flags, AssetLoader.Listener listener, LogSessionId sessionId) {
        this.item = item;
        this.decoderFactory = decoderFactory;
        this.flags = flags;
        this.listener = listener;
        this.sessionId = sessionId;
    }
}
