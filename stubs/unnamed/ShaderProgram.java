// Stand-in for media3-effect's GlShaderProgram (media3-effect is not served here): the calls one
// program in a chain makes on its neighbours.
package unnamed;

import androidx.media3.common.GlObjectsProvider;
import androidx.media3.common.GlTextureInfo;

public interface ShaderProgram {
    void queueInputFrame(GlObjectsProvider glObjectsProvider, GlTextureInfo texture, long presentationTimeUs);

    void releaseOutputFrame(GlTextureInfo texture);

    void signalEndOfCurrentInputStream();

    void flush();
}
