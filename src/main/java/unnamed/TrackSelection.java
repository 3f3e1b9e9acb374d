/*
 * Declares what a selection from one TrackGroup offers the player: its tracks under two index
 * spaces, the currently chosen track, excluding tracks for a time, and callbacks for playback
 * changes.
 */
package unnamed;

import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;

import java.util.List;

/**
 * A selection of tracks from one group, as this copy of media3's BaseTrackSelection implements it
 * (ExoTrackSelection under its older method names: blacklist is excludeTrack, isBlacklisted is
 * isTrackExcluded, getPreferredQueueSize is evaluateQueueSize).
 */
public interface TrackSelection {
    TrackGroup getTrackGroup();

    int length();

    Format getFormat(int index);

    /**
     * Maps a position in this selection, 0 to length() - 1, to the track's index in the group;
     * indexOf goes the other way.
     */
    int getIndexInTrackGroup(int index);

    int indexOf(int indexInTrackGroup);

    int getSelectedIndex();

    Format getSelectedFormat();

    int getSelectedIndexInTrackGroup();

    int getPreferredQueueSize(long playbackPositionUs, List queue);

    boolean isBlacklisted(long nowMs, int index);

    boolean blacklist(long durationMs, int index);

    void onPlayWhenReadyChanged(boolean playWhenReady);

    void onDiscontinuity();

    void enable();

    void reset();

    void onPlaybackSpeed(float speed);
}
