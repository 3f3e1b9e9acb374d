/*
 * Lets the renderer obtain codec adapters without knowing how they are built or started.
 */
package unnamed;

import java.io.IOException;

/** Creates a started codec adapter from a configuration (media3's MediaCodecAdapter.Factory). */
public interface CodecAdapterFactory {
    /**
     * A failure to open or configure the codec comes out as IOException.
     */
    MediaCodecAdapter createCodecAdapter(CodecConfiguration configuration) throws IOException;
}
