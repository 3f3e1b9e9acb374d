/*
 * Holds a fixed, non-empty selection of tracks from one TrackGroup. The constructor sorts the
 * chosen formats with DEFAULT_COMPARATOR and then looks up each one's group index, so position i
 * in tracks and in indices always refers to the same format. blacklistUntilTimes holds, per
 * position, the SystemClock.elapsedRealtime millisecond deadline until which that track is
 * excluded. getSelectedIndex comes from the subclass and picks the position used by
 * getSelectedFormat and getSelectedIndexInTrackGroup. Two selections are equal when they have the
 * same class, an equal group and the same indices in the same order.
 */
package unnamed;

import android.os.SystemClock;

import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;

import java.util.Arrays;
import java.util.List;

public abstract class BaseTrackSelection implements TrackSelection {
    public static final FormatComparator DEFAULT_COMPARATOR = new FormatComparator(1);
    public final long[] blacklistUntilTimes;
    public final TrackGroup group;
    public final int length;
    public int hashCodeValue;
    public final int[] indices;
    public final Format[] tracks;

    public BaseTrackSelection(int type, TrackGroup trackGroup, int[] trackIndices) {
        // An empty index array fails this check, so every selection holds at least one track.
        Preconditions.checkState(trackIndices.length > 0);
        trackGroup.getClass();
        this.group = trackGroup;
        this.length = trackIndices.length;
        this.tracks = new Format[this.length];
        for (int i2 = 0; i2 < trackIndices.length; i2++) {
            this.tracks[i2] = trackGroup.getFormat(trackIndices[i2]);
        }
        // Sorting reorders the input, so indices is rebuilt from the sorted formats. For example,
        // if the comparator puts group format 0 ahead of format 2, input {2,0} yields indices
        // {0,2}.
        Arrays.sort(this.tracks, DEFAULT_COMPARATOR);
        this.indices = new int[this.length];
        for (int i3 = 0; i3 < this.length; i3++) {
            this.indices[i3] = trackGroup.indexOf(this.tracks[i3]);
        }
        // All deadlines start at 0, which means no track is excluded.
        this.blacklistUntilTimes = new long[this.length];
    }

    @Override
    public final TrackGroup getTrackGroup() {
        return this.group;
    }

    @Override
    public final int length() {
        return this.indices.length;
    }

    @Override
    public final Format getFormat(int index) {
        return this.tracks[index];
    }

    @Override
    public final int getIndexInTrackGroup(int index) {
        return this.indices[index];
    }

    /**
     * Linear scan from a group index back to a selection position; returns -1 when the track is
     * not in the selection.
     */
    @Override
    public final int indexOf(int indexInTrackGroup) {
        for (int i2 = 0; i2 < this.length; i2++) {
            if (this.indices[i2] == indexInTrackGroup) {
                return i2;
            }
        }
        return -1;
    }

    @Override
    public final Format getSelectedFormat() {
        return this.tracks[getSelectedIndex()];
    }

    @Override
    public final int getSelectedIndexInTrackGroup() {
        return this.indices[getSelectedIndex()];
    }

    @Override
    public int getPreferredQueueSize(long playbackPositionUs, List queue) {
        return queue.size();
    }

    @Override
    public final boolean isBlacklisted(long nowMs, int index) {
        // The comparison is strict, so a track whose deadline equals nowMs is available again.
        return this.blacklistUntilTimes[index] > nowMs;
    }

    @Override
    public final boolean blacklist(long durationMs, int index) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // A track that is already excluded may always have its deadline extended, so the search
        // below is skipped.
        boolean canBlacklist = isBlacklisted(elapsedRealtime, index);
        int i2 = 0;
        // Only exclude the track if at least one other track stays available.
        while (i2 < this.length && !canBlacklist) {
            // For example, with two tracks where track 1 is excluded, blacklist(d, 0) sees
            // position 0 as the target and position 1 as excluded, so it returns false and changes
            // nothing.
            canBlacklist = (i2 == index || isBlacklisted(elapsedRealtime, i2)) ? false : true;
            i2++;
        }
        if (!canBlacklist) {
            return false;
        }
        long[] untilTimes = this.blacklistUntilTimes;
        // Math.max keeps an existing later deadline, so a shorter request never shortens an
        // exclusion.
        untilTimes[index] = Math.max(untilTimes[index], TimeMath.add(elapsedRealtime, durationMs));
        return true;
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady) {
    }

    @Override
    public void onDiscontinuity() {
    }

    @Override
    public final int hashCode() {
        // The hash is computed lazily and cached; 0 means not yet computed, so a real hash of 0 is
        // recomputed on each call.
        if (this.hashCodeValue == 0) {
            this.hashCodeValue = Arrays.hashCode(this.indices) + (System.identityHashCode(this.group) * 31);
        }
        return this.hashCodeValue;
    }

    @Override
    public void enable() {
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Requiring the exact same runtime class means instances of different subclasses are
            // never equal.
            if (obj != null && getClass() == obj.getClass()) {
                BaseTrackSelection other = (BaseTrackSelection) obj;
                if (!this.group.equals(other.group) || !Arrays.equals(this.indices, other.indices)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final void reset() {
        // Clears every exclusion at once by setting all deadlines back to 0.
        Arrays.fill(this.blacklistUntilTimes, 0L);
    }

    @Override
    public void onPlaybackSpeed(float speed) {
    }
}
