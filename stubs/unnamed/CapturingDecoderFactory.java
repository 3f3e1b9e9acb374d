// Stand-in for media3-transformer's CapturingDecoderFactory (media3-transformer is not served here):
// the decoder factory that remembers the names of the decoders it made, destroyer the audio
// decoder's and buffer the video decoder's (the names its reader uses).
package unnamed;

import androidx.media3.transformer.Codec;

/**
 * Sets neither name itself; media3's records each created decoder's name.
 */
public final class CapturingDecoderFactory implements Codec.DecoderFactory {
    public final int kind;
    public final Codec.DecoderFactory decoderFactory;
    public String destroyer;
    public String buffer;

    public CapturingDecoderFactory(int kind, Codec.DecoderFactory decoderFactory) {
        this.kind = kind;
        this.decoderFactory = decoderFactory;
    }
}
