// Stand-in for media3-effect's GlShaderProgram.InputListener (media3-effect is not served here).
package unnamed;

import androidx.media3.common.GlTextureInfo;

public interface InputConsumerListener {
    void onReadyToAcceptInputFrame();

    void onInputFrameProcessed(GlTextureInfo texture);

    void onFlush();
}
