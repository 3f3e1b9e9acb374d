/*
 * Describes one playback window of a media timeline: its media item and manifest, duration and
 * default start position, seekability, live settings and the time offsets that place it in real
 * time. A new instance points at a shared placeholder uid and item. set overwrites every field,
 * resets the period range to 0..0 and clears isPlaceholder. equals and hashCode cover the same
 * fields, so windows compare by value.
 */
package unnamed;

import android.net.Uri;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.UnmodifiableListIterator;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class TimelineWindow {
    /**
     * A marker compared only by identity; the constructor and set both give each window this uid.
     */
    public static final Object PLACEHOLDER_UID = new Object();
    /**
     * Built once in the static block and used whenever no item is supplied.
     */
    public static final MediaItem PLACEHOLDER_ITEM;
    public Object uid;
    public MediaItem mediaItem;
    public Object manifest;
    public long durationUs;
    public long defaultPositionUs;
    public long positionInFirstPeriodUs;
    public boolean isSeekable;
    public boolean isDynamic;
    /**
     * The live configuration of the window; null means it has none, which hasWindow reports.
     */
    public MediaItem.LiveConfiguration window;
    public boolean isPlaceholder;
    public long windowStartTimeMs;
    public long elapsedRealtimeEpochOffsetMs;
    public int firstPeriodIndex;
    public int lastPeriodIndex;
    public long presentationStartTimeMs;

    static {
        MediaItem.ClippingConfiguration.Builder itemConfig = new MediaItem.ClippingConfiguration.Builder();
        new MediaItem.DrmConfiguration.Builder(C.UUID_NIL);
        List emptyList = Collections.EMPTY_LIST;
        UnmodifiableListIterator emptyView = ImmutableList.of().listIterator();
        ImmutableList emptyItems = ImmutableList.of();
        MediaItem.LiveConfiguration.Builder liveConfig = new MediaItem.LiveConfiguration.Builder();
        MediaItem.RequestMetadata requestInfo = MediaItem.RequestMetadata.EMPTY;
        Uri uri = Uri.EMPTY;
        MediaItem.LocalConfiguration itemSource = uri != null ? new MediaItem.Builder().setUri(uri).build().localConfiguration : null;
        // The placeholder has a fixed media id, an empty URI, default clipping and live settings,
        // and empty metadata.
        PLACEHOLDER_ITEM = new MediaItem.Builder().setMediaId("androidx.media3.common.Timeline").setClippingConfiguration(itemConfig.build()).setUri(uri).setLiveConfiguration(liveConfig.build()).setMediaMetadata(MediaMetadata.EMPTY).setRequestMetadata(requestInfo).build();
    }

    public TimelineWindow() {
        this.uid = PLACEHOLDER_UID;
        this.mediaItem = PLACEHOLDER_ITEM;
    }

    public final boolean hasWindow() {
        return this.window != null;
    }

    public final void set(
            MediaItem mediaItem,
            Object manifest,
            long presentationStartTimeMs,
            long windowStartTimeMs,
            long elapsedRealtimeEpochOffsetMs,
            boolean isSeekable,
            boolean isDynamic,
            MediaItem.LiveConfiguration window,
            long defaultPositionUs,
            long durationUs,
            long positionInFirstPeriodUs) {
        this.uid = PLACEHOLDER_UID;
        // A null item falls back to the placeholder, which keeps mediaItem non-null for hashCode.
        this.mediaItem = mediaItem != null ? mediaItem : PLACEHOLDER_ITEM;
        if (mediaItem != null) {
            MediaItem.LocalConfiguration localConfiguration = mediaItem.localConfiguration;
        }
        this.manifest = manifest;
        this.durationUs = durationUs;
        this.defaultPositionUs = defaultPositionUs;
        this.positionInFirstPeriodUs = positionInFirstPeriodUs;
        this.isSeekable = isSeekable;
        this.isDynamic = isDynamic;
        this.window = window;
        this.windowStartTimeMs = windowStartTimeMs;
        this.elapsedRealtimeEpochOffsetMs = elapsedRealtimeEpochOffsetMs;
        // set leaves the window covering period 0 only; any other range has to be written to these
        // fields after set.
        this.firstPeriodIndex = 0;
        this.lastPeriodIndex = 0;
        this.presentationStartTimeMs = presentationStartTimeMs;
        this.isPlaceholder = false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class is compared, not instanceof, so null and any other class are unequal.
        if (obj == null || !TimelineWindow.class.equals(obj.getClass())) {
            return false;
        }
        TimelineWindow timelineWindow = (TimelineWindow) obj;
        // The reference fields use Objects.equals, so two null manifests or two null windows count
        // as equal; all 15 fields take part.
        return Objects.equals(this.uid, timelineWindow.uid)
                && Objects.equals(this.mediaItem, timelineWindow.mediaItem)
                && Objects.equals(this.manifest, timelineWindow.manifest)
                && Objects.equals(this.window, timelineWindow.window)
                && this.durationUs == timelineWindow.durationUs
                && this.defaultPositionUs == timelineWindow.defaultPositionUs
                && this.positionInFirstPeriodUs == timelineWindow.positionInFirstPeriodUs
                && this.isSeekable == timelineWindow.isSeekable
                && this.isDynamic == timelineWindow.isDynamic
                && this.isPlaceholder == timelineWindow.isPlaceholder
                && this.windowStartTimeMs == timelineWindow.windowStartTimeMs
                && this.elapsedRealtimeEpochOffsetMs == timelineWindow.elapsedRealtimeEpochOffsetMs
                && this.firstPeriodIndex == timelineWindow.firstPeriodIndex
                && this.lastPeriodIndex == timelineWindow.lastPeriodIndex
                && this.presentationStartTimeMs == timelineWindow.presentationStartTimeMs;
    }

    @Override
    public final int hashCode() {
        // 217 is 7 times 31, a seed of 7 folded with the first factor. uid and mediaItem are
        // hashed with no null check, which relies on the constructor and set leaving both
        // non-null.
        int result = 217 + this.uid.hashCode();
        result = 31 * result + this.mediaItem.hashCode();
        Object obj = this.manifest;
        result = 31 * result + (obj == null ? 0 : obj.hashCode());
        MediaItem.LiveConfiguration obj2 = this.window;
        result = 31 * result + (obj2 == null ? 0 : obj2.hashCode());
        long durationUs = this.durationUs;
        // Each long is folded to an int by xoring its high and low halves, as Long.hashCode does:
        // 2^32 + 5 becomes 4.
        result = 31 * result + (int) (durationUs ^ (durationUs >>> 32));
        long defaultPositionUs = this.defaultPositionUs;
        result = 31 * result + (int) (defaultPositionUs ^ (defaultPositionUs >>> 32));
        long positionInFirstPeriodUs = this.positionInFirstPeriodUs;
        result = 31 * result + (int) (positionInFirstPeriodUs ^ (positionInFirstPeriodUs >>> 32));
        // Booleans contribute 1 for true and 0 for false.
        result = 31 * result + (this.isSeekable ? 1 : 0);
        result = 31 * result + (this.isDynamic ? 1 : 0);
        result = 31 * result + (this.isPlaceholder ? 1 : 0);
        long windowStartTimeMs = this.windowStartTimeMs;
        result = 31 * result + (int) (windowStartTimeMs ^ (windowStartTimeMs >>> 32));
        long elapsedRealtimeEpochOffsetMs = this.elapsedRealtimeEpochOffsetMs;
        result = 31 * result + (int) (elapsedRealtimeEpochOffsetMs ^ (elapsedRealtimeEpochOffsetMs >>> 32));
        result = 31 * result + this.firstPeriodIndex;
        result = 31 * result + this.lastPeriodIndex;
        long presentationStartTimeMs = this.presentationStartTimeMs;
        return 31 * result + (int) (presentationStartTimeMs ^ (presentationStartTimeMs >>> 32));
    }
}
