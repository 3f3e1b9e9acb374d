/*
 * Six untyped slots whose meaning depends on kind. Only kind 26 has behaviour: it forwards surface
 * changes from the SurfaceProducer in secondary to the VideoPlayerEngine in primary. For every
 * other kind both callbacks do nothing, and the fields are just read and written by whoever holds
 * the object.
 */
package unnamed;

/**
 * A holder the library code reuses in several roles: a decoder's format holder (format), a
 * channel's handler and channel, a pair of values (primary, secondary) such as a seek table's two
 * arrays or a method handler and its channel.
 */
public final class LegacyStore implements io.flutter.view.TextureRegistry.SurfaceProducer.Callback {
    public final int kind;
    public Object primary;
    public Object secondary;
    /** Format-holder role: the format read with the last sample. */
    public Object format;
    /** Channel role: the handler of incoming calls and the channel itself. */
    public Object handler;
    public Object channel;
    public boolean flag;

    /** An empty holder (the format holder is kind 6). */
    public LegacyStore(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    /**
     * Kind 26 needs a VideoPlayerEngine in primary and a SurfaceProducer in secondary, because
     * both callbacks cast them without checking.
     */
    public LegacyStore(Object primary, int kind, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /** Player-texture role (kind 26): a new surface from the engine goes to the player (primary). */
    @Override
    public void onSurfaceAvailable() {
        if (kind == 26) {
            ((VideoPlayerEngine) primary).setVideoSurface(((io.flutter.view.TextureRegistry.SurfaceProducer) secondary).getSurface());
        }
    }

    /** The engine takes the surface back: the player stops drawing into it. */
    @Override
    public void onSurfaceCleanup() {
        if (kind == 26) {
            ((VideoPlayerEngine) primary).setVideoSurface(null);
        }
    }
}
