// Stand-in for media3-exoplayer's skip-silence listener event (an ExoPlayerImpl lambda, private
// there): hands the new flag to each Player.Listener.
package unnamed;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class VolumeEvent implements ListenerSet.Event {
    public final boolean enabled;

    public VolumeEvent(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void invoke(Object listener) {
        ((Player.Listener) listener).onSkipSilenceEnabledChanged(enabled);
    }
}
