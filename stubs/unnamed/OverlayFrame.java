// Stand-in for media3-effect's TextureOverlay (media3-effect is not served here): the texture
// drawn over the frame.
package unnamed;

import androidx.media3.common.GlTextureInfo;

public final class OverlayFrame {
    public final GlTextureInfo texture;

    public OverlayFrame(GlTextureInfo texture) {
        this.texture = texture;
    }
}
