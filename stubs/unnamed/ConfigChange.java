// Stand-in for media3-exoplayer's ExoPlayerImpl.ComponentListener (private there, so out of
// reach): it reaches the player that owns it.
package unnamed;

public final class ConfigChange {
    public final EngineOwner host;

    public ConfigChange(EngineOwner host) {
        this.host = host;
    }
}
