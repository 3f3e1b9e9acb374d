// Stand-in for the outer instance a media3-exoplayer ExoPlayerImpl listener holds (private there,
// so out of reach): the player's state.
package unnamed;

public final class EngineOwner {
    public final PlaybackEngine engine;

    public EngineOwner(PlaybackEngine engine) {
        this.engine = engine;
    }
}
