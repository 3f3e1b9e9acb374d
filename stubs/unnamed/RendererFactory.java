// Stand-in for media3-transformer's ExoPlayerAssetLoader.RenderersFactoryImpl (media3-transformer is
// not served here): it holds what its renderers would be made with.
package unnamed;

import android.media.metrics.LogSessionId;

public final class RendererFactory {
    public final w10 item;
    public final CapturingDecoderFactory decoderFactory;
    public final int flags;
    public final ra listener;
    public final LogSessionId sessionId;

    public RendererFactory(w10 item, CapturingDecoderFactory decoderFactory, int flags, ra listener, LogSessionId sessionId) {
        this.item = item;
        this.decoderFactory = decoderFactory;
        this.flags = flags;
        this.listener = listener;
        this.sessionId = sessionId;
    }
}
