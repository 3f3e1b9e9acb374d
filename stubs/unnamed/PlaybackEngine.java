// Stand-in for media3-exoplayer's ExoPlayerImpl state (its fields are private there, so out of
// reach): the skip-silence flag and the served ListenerSet of the player's listeners.
package unnamed;

import androidx.media3.common.util.ListenerSet;

public final class PlaybackEngine {
    public boolean muted;
    public final ListenerSet listeners;

    public PlaybackEngine(ListenerSet listeners) {
        this.listeners = listeners;
    }
}
