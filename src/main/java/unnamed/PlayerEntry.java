/*
 * One mutable record per player: the id, player and texture producer stay fixed for its life,
 * while source, errorCode, loadJob and retryCount change between loads.
 */
package unnamed;

import io.flutter.view.TextureRegistry;

import kotlinx.coroutines.Job;

/**
 * One player of the manager: its player, the texture it draws into, what it plays, the error that
 * stopped it and the deferred load that may still run.
 */
public final class PlayerEntry {
    public final int playerId;
    public final VideoPlayerEngine player;
    public final TextureRegistry.SurfaceProducer surfaceProducer;
    public PlayerSource source;
    /** Set while the player is in error; the events then say "error" with this code. */
    public String errorCode;
    /**
     * Keeps the Job of the deferred load, so it can be cancelled or checked with isActive.
     */
    public Job loadJob;
    /** Reloads after an expired source; a new load starts it again. */
    public int retryCount;

    public PlayerEntry(int playerId, VideoPlayerEngine player, TextureRegistry.SurfaceProducer surfaceProducer, PlayerSource source) {
        this.playerId = playerId;
        this.player = player;
        this.surfaceProducer = surfaceProducer;
        this.source = source;
    }
}
