/*
 * A single-method interface, so a lambda can implement it.
 */
package unnamed;

/** Told whether any player is playing, after each change (the PiP actions show play or pause). */
public interface PlaybackStateListener {
    void onPlayingChanged(boolean playing);
}
