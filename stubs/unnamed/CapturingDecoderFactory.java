// Stand-in for media3-transformer's CapturingDecoderFactory (media3-transformer is not served here):
// the decoder factory that remembers the names of the decoders it made, destroyer the audio
// decoder's and buffer the video decoder's (the names its reader uses).
package unnamed;

public final class CapturingDecoderFactory implements oa {
    public final int kind;
    public final oa decoderFactory;
    public String destroyer;
    public String buffer;

    public CapturingDecoderFactory(int kind, oa decoderFactory) {
        this.kind = kind;
        this.decoderFactory = decoderFactory;
    }
}
