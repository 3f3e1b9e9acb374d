// Stand-in for media3-exoplayer's frame rate listener lambdas, merged by kind (private there, so out
// of reach): kind 8 tells the release control, any other the renderer.
package unnamed;

public final class FrameRateListener {
    public final int kind;
    public final Object owner;

    public FrameRateListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
