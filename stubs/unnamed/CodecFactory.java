// Stand-in for media3-transformer's Codec.EncoderFactory (media3-transformer is not served here),
// under the names its callers use.
package unnamed;

import android.media.metrics.LogSessionId;

import androidx.media3.common.Format;
import androidx.media3.transformer.ExportException;

public interface CodecFactory {
    Codec createAudioCodec(Format format, LogSessionId sessionId) throws ExportException;

    Codec createVideoCodec(Format format, LogSessionId sessionId) throws ExportException;

    boolean supportsAudio();

    boolean supportsVideo();
}
