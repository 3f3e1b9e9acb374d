// Stand-in for the media3-exoplayer frame rate listener lambdas R8 merged (private there, so out of
// reach): j is the kind (8 for the release control, else the renderer), k the target.
package unnamed;

public final class yc {
    public final int j;
    public final Object k;

    public yc(int j, Object k) {
        this.j = j;
        this.k = k;
    }
}
