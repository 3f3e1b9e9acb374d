// Stand-in for media3-effect's GlShaderProgram.OutputListener (media3-effect is not served here).
package unnamed;

import androidx.media3.common.GlTextureInfo;

public interface OutputProducerListener {
    /**
     * Both methods are abstract here, whereas media3's OutputListener gives them empty defaults.
     */
    void onOutputFrameAvailable(GlTextureInfo texture, long presentationTimeUs);

    void onCurrentOutputStreamEnded();
}
