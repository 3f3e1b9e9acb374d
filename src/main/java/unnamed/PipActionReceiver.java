/*
 * Looks up the plugin's current player, applies the action named in the intent, then sends a
 * player event for that entry through the player manager so listeners see the new state. Nothing
 * happens when no player is current or the action is unknown.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The picture-in-picture window's buttons (com.garvonex.usu.media.PIP, extra "action"): back10 and
 * fwd10 seek the current player by its 10 s steps, toggle plays or pauses it.
 */
public final class PipActionReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.garvonex.usu.media.PIP";

    public final VideoPlayerPlugin plugin;

    public PipActionReceiver(VideoPlayerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PlayerEntry entry = plugin.currentPlayer();
        if (entry == null) {
            // Taps that arrive after the player is gone are dropped silently.
            return;
        }
        VideoPlayerEngine player = entry.player;
        String action = intent.getStringExtra("action");
        if ("back10".equals(action)) {
            player.seekBack();
        } else if ("fwd10".equals(action)) {
            player.seekForward();
        } else if ("toggle".equals(action)) {
            // As the player channel's play: a finished player starts again from the beginning.
            if (player.isPlaying()) {
                player.setPlayWhenReady(false);
            } else {
                if (player.getPlaybackState() == 4) {
                    player.seekTo(0L);
                }
                player.setPlayWhenReady(true);
            }
        } else {
            // Unknown or missing actions return before the event is sent, so no update goes out
            // for a tap that changed nothing.
            return;
        }
        plugin.playerManager.sendPlayerEvent(entry);
    }
}
