package unnamed;

/**
 * What the picture-in-picture actions drive: the player of the video being shown.
 */
public interface PlaybackCallback {
}
