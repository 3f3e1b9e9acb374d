// Stand-in for the media3 effect part that owns a GlHolder (not served here).
package unnamed;

public final class GlHolderHost {
    public final GlHolder holder;

    public GlHolderHost(GlHolder holder) {
        this.holder = holder;
    }
}
