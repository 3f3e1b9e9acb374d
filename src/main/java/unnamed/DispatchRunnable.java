/*
 * Reposts itself on manager.handler every 250 ms while any player plays, and stops rescheduling
 * itself once none does.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The player manager's progress ticker (kind 5): every 250 ms while a player plays, each playing
 * player's state goes to the event sink, so positions move on the Dart side.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final VideoPlayerManager manager;

    public DispatchRunnable(int kind, VideoPlayerManager manager) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public void run() {
        // Iterates a copy of the players, so a player added or removed while events are sent does
        // not break the loop.
        for (Object entry : new ArrayList(manager.players.values())) {
            if (((PlayerEntry) entry).player.isPlaying()) {
                manager.sendPlayerEvent((PlayerEntry) entry);
            }
        }
        if (manager.isAnyPlaying()) {
            manager.handler.postDelayed(this, 250L);
        }
    }
}
