// Stand-in for media3-transformer's ExoPlayerAssetLoader.PlayerListener (media3-transformer is not
// served here): the player listener of an asset loader and the listener it reports to.
package unnamed;

import androidx.media3.common.Player;

public final class PlayerListener implements Player.Listener {
    public final SampleStreamQueue loader;
    public final ra listener;

    public PlayerListener(SampleStreamQueue loader, ra listener) {
        this.loader = loader;
        this.listener = listener;
    }
}
