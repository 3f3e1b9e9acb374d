// Stand-in for media3-transformer's ExoPlayerAssetLoader.PlayerListener (media3-transformer is not
// served here): the player listener of an asset loader and the listener it reports to.
package unnamed;

import androidx.media3.common.Player;
import androidx.media3.transformer.AssetLoader;

/**
 * No Player.Listener method is overridden, so events reach neither field, unlike media3's class.
 */
public final class PlayerListener implements Player.Listener {
    public final SampleStreamQueue loader;
    public final AssetLoader.Listener listener;

    public PlayerListener(SampleStreamQueue loader, AssetLoader.Listener listener) {
        this.loader = loader;
        this.listener = listener;
    }
}
