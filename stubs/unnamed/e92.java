// Stand-in for media3-exoplayer's VideoFrameReleaseControl as the frame rate notice reaches into it
// (its release helper is private there, so out of reach).
package unnamed;

public final class e92 {
    public final j92 b;

    public e92(j92 b) {
        this.b = b;
    }
}
