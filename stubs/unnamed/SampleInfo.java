// Stand-in for media3-muxer's BufferInfo (media3-muxer is not served here): one sample's time,
// size and flags.
package unnamed;

public final class SampleInfo {
    public final long presentationTimeUs;
    public final int size;
    public final int flags;

    public SampleInfo(long presentationTimeUs, int size, int flags) {
        this.presentationTimeUs = presentationTimeUs;
        this.size = size;
        this.flags = flags;
    }
}
