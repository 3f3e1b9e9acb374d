/*
 * Static pass-throughs that fill the platform MediaItemInfo and EditingEndedEvent builders, one
 * setter or adder per method. Each wrapper changes the builder in place and returns nothing except
 * setFullProgress, which hands back the builder. The operation helpers add fixed type values to an
 * editing event, and several can be added to one event.
 */
package unnamed;

import android.media.metrics.EditingEndedEvent;
import android.media.metrics.MediaItemInfo;
import android.util.Size;

/**
 * Static wrappers around the {@code MediaItemInfo.Builder} and {@code EditingEndedEvent.Builder}
 * setters.
 */
public abstract class MediaMetricsBuilders {

    /**
     * Returns a new, empty builder on each call, so separate items never share state.
     */
    public static MediaItemInfo.Builder newMediaItemInfoBuilder() {
        return new MediaItemInfo.Builder();
    }

    public static void setContainerMimeType(MediaItemInfo.Builder b, String mime) {
        b.setContainerMimeType(mime);
    }

    /**
     * Adds a value on each call, unlike the set methods, so repeated calls build up a list of
     * sample types.
     */
    public static void addSampleMimeType(MediaItemInfo.Builder b, String mime) {
        b.addSampleMimeType(mime);
    }

    public static void addCodecName(MediaItemInfo.Builder b, String codec) {
        b.addCodecName(codec);
    }

    public static void setClipDurationMillis(MediaItemInfo.Builder b, long millis) {
        b.setClipDurationMillis(millis);
    }

    public static void setAudioSampleRateHz(MediaItemInfo.Builder b, int hz) {
        b.setAudioSampleRateHz(hz);
    }

    public static void setAudioChannelCount(MediaItemInfo.Builder b, int channels) {
        b.setAudioChannelCount(channels);
    }

    public static void setVideoSize(MediaItemInfo.Builder b, Size size) {
        b.setVideoSize(size);
    }

    public static void setVideoFrameRate(MediaItemInfo.Builder b, float fps) {
        b.setVideoFrameRate(fps);
    }

    public static void setVideoDataSpace(MediaItemInfo.Builder b, int dataSpace) {
        b.setVideoDataSpace(dataSpace);
    }

    public static void addDataType(MediaItemInfo.Builder b, long dataType) {
        b.addDataType(dataType);
    }

    public static void addInputItemInfo(EditingEndedEvent.Builder b, MediaItemInfo info) {
        b.addInputMediaItemInfo(info);
    }

    public static void setOutputItemInfo(EditingEndedEvent.Builder b, MediaItemInfo info) {
        b.setOutputMediaItemInfo(info);
    }

    /**
     * The operation values are 1, 2, 4, 8, 16 and 32, distinct powers of two, so several
     * operations can be recorded on one event without colliding.
     */
    public static void addVideoTranscodeOperation(EditingEndedEvent.Builder b) {
        b.addOperationType(1L);
    }

    public static void addAudioTranscodeOperation(EditingEndedEvent.Builder b) {
        b.addOperationType(2L);
    }

    public static void addVideoEditOperation(EditingEndedEvent.Builder b) {
        b.addOperationType(4L);
    }

    public static void addAudioEditOperation(EditingEndedEvent.Builder b) {
        b.addOperationType(8L);
    }

    public static void addVideoTransmuxOperation(EditingEndedEvent.Builder b) {
        b.addOperationType(16L);
    }

    public static void addAudioTransmuxOperation(EditingEndedEvent.Builder b) {
        b.addOperationType(32L);
    }

    /**
     * The value is passed as given with no range check here.
     */
    public static void setProgressPercent(EditingEndedEvent.Builder b, float percent) {
        b.setFinalProgressPercent(percent);
    }

    /**
     * Sets progress to 100 and returns the builder so the call can be chained, unlike
     * setProgressPercent.
     */
    public static EditingEndedEvent.Builder setFullProgress(EditingEndedEvent.Builder b) {
        return b.setFinalProgressPercent(100.0F);
    }
}
