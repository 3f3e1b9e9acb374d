/*
 * Base class for a media renderer that owns one sample stream at a time and tracks positions for
 * it. enable installs the formats, stream, period id and offset, then recomputes timelineStartUs
 * before calling onFormatsChanged. readSource pulls buffers and formats from the stream, moves
 * their times from stream time to renderer time by adding streamOffsetUs, and records the furthest
 * time read. readingPositionUs equal to Long.MIN_VALUE marks a stream read to its end.
 * resetPosition seeks the stream again, and subclasses supply rendering and format support and
 * override the empty hooks they need.
 */
package unnamed;

import androidx.media3.common.Format;
import androidx.media3.common.Timeline.Period;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Clock;
import androidx.media3.decoder.DecoderInputBuffer;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.MediaClock;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

public abstract class BaseRenderer implements Renderer {
    public DecoderHolder decoderHolder;
    public FlagKey configuration;
    public int state;
    public StreamHolder streamHolder;
    public Clock clock;
    public int rendererState;
    public final Object LOCK = new Object();
    public final LegacyStore inputBuffer;
    /**
     * Set only while createRendererException is inside supportsFormat, so a nested call made from
     * there skips the format query instead of recursing.
     */
    public boolean inDrmCheck;
    public MediaPeriodId streamPeriodId;
    public SampleStream sampleStream;
    public Format[] formats;
    public boolean streamIsFinal;
    public long streamOffsetUs;
    /**
     * Highest buffer time read so far in renderer time; Long.MIN_VALUE means the end of the stream
     * was read, which hasReadStreamToEnd tests.
     */
    public long readingPositionUs;
    public long positionUs;
    public Timeline timeline;
    /**
     * Holds the value stored by updateStartTimeUs; -9223372036854775807 (one above Long.MIN_VALUE)
     * means no value, which keeps it apart from the end-of-stream marker.
     */
    public long timelineStartUs;
    public final int trackType;

    public BaseRenderer(int trackType) {
        this.trackType = trackType;
        inputBuffer = new LegacyStore(6, false);
        // Starting at Long.MIN_VALUE, a new renderer counts as read to the end until enable or
        // resetPosition sets a real position.
        this.readingPositionUs = Long.MIN_VALUE;
        this.timeline = Timeline.EMPTY;
        this.timelineStartUs = -9223372036854775807L;
    }

    /**
     * Bit 128 is always set. For example, 4, 0, 0 and 0 combine to 132.
     */
    public static int combineFlags(int formatSupport, int decoderSupport, int tunneling, int decoderAttributes) {
        return formatSupport | decoderSupport | tunneling | 128 | decoderAttributes;
    }

    /**
     * Only the low three bits are tested. 132 gives 4 and returns true; 131 gives 3 and returns
     * true only when allowSeamlessLoops is set.
     */
    public static boolean supportsFormatSupport(int combinedCapabilities, boolean allowSeamlessLoops) {
        int formatSupport = combinedCapabilities & 7;
        return formatSupport == 4 || (allowSeamlessLoops && formatSupport == 3);
    }

    /**
     * Clears the final-stream flag and moves both positions to positionUs before notifying
     * onStreamChanged.
     */
    public final void resetPosition(long positionUs, boolean joining, boolean sampleStreamIsResetToKeyFrame) {
        this.streamIsFinal = false;
        this.positionUs = positionUs;
        this.readingPositionUs = positionUs;
        if (!sampleStreamIsResetToKeyFrame) {
            SampleStream sampleStream = this.sampleStream;
            // The getClass call throws NullPointerException when no stream is set.
            sampleStream.getClass();
            // The target is turned back into stream time by subtracting the offset, and a nonzero
            // skip count is passed on as the key-frame reset flag.
            sampleStreamIsResetToKeyFrame = sampleStream.skipData(positionUs - this.streamOffsetUs) != 0;
        }
        onStreamChanged(positionUs, joining, sampleStreamIsResetToKeyFrame);
    }

    public void setPlaybackSpeed(float currentPlaybackSpeed, float targetPlaybackSpeed) {
    }

    public int supportsMixedMimeTypeAdaptation() {
        return 0;
    }

    @Override
    public void handleMessage(int what, Object object) {
    }

    /**
     * Bit 1 of readFlags leaves readingPositionUs untouched, so a read made just to fill fields
     * does not move the tracked position.
     */
    public final int readSource(LegacyStore formatHolder, DecoderInputBuffer buffer, int readFlags) {
        boolean onlyFillRequiredFields = (readFlags & 1) != 0;
        SampleStream sampleStream = this.sampleStream;
        sampleStream.getClass();
        int result = sampleStream.readData(formatHolder, buffer, readFlags);

        if (result == -4) {                      // RESULT_BUFFER_READ
            if (buffer.isEndOfStream()) {          // END_OF_STREAM
                if (!onlyFillRequiredFields) {
                    this.readingPositionUs = Long.MIN_VALUE;
                }
                // End of stream reports a buffer read only when the stream is final; otherwise it
                // reports -3, so nothing counts as read until the next stream.
                return this.streamIsFinal ? result : -3;
            }
            // With an offset of 500000, a sample at stream time 1000000 becomes 1500000 in
            // renderer time.
            buffer.timeUs += this.streamOffsetUs;
            if (!onlyFillRequiredFields) {
                this.readingPositionUs = Math.max(this.readingPositionUs, buffer.timeUs);
            }
        } else if (result == -5) {               // RESULT_FORMAT_READ
            // 포맷 변경 수신 시 subsampleOffsetUs 처리
            Format format = (Format) formatHolder.format;
            format.getClass();
            long subsampleOffsetUs = format.subsampleOffsetUs;

            // Long.MAX_VALUE is left as it is; any other value is shifted by the same offset as
            // sample times.
            if (subsampleOffsetUs != Long.MAX_VALUE) {
                Format.Builder formatBuilder = format.buildUpon();
                formatBuilder.setSubsampleOffsetUs(subsampleOffsetUs + this.streamOffsetUs);
                formatHolder.format = formatBuilder.build();
            }
        }
        return result;
    }

    public abstract int supportsFormat(Format format) throws ExoPlaybackException;

    public boolean isReadyAt(long mediaTimeUs) {
        return false;
    }

    public void onReset() {

    }

    /**
     * Stores a period or ad duration, not a start time. An empty timeline, a null period id or a
     * period missing from the timeline gives the unset value.
     */
    public final void updateStartTimeUs() {
        if (!this.timeline.isEmpty()) {
            MediaPeriodId streamPeriodId = this.streamPeriodId;
            if (streamPeriodId != null) {
                Timeline currentTimeline = this.timeline;
                int indexOfPeriod = currentTimeline.getIndexOfPeriod(streamPeriodId.periodUid);
                if (indexOfPeriod == -1) {
                    this.timelineStartUs = -9223372036854775807L;
                    return;
                }
                this.timelineStartUs = this.timeline.getPeriod(indexOfPeriod, new Period(), false).durationUs;
                int adGroupIndex = streamPeriodId.adGroupIndex;
                if (adGroupIndex != -1) {
                    // For a period id that plays an ad, the duration of that single ad replaces
                    // the period duration.
                    this.timelineStartUs = this.timeline.getPeriod(indexOfPeriod, new Period(), false).adPlaybackState.getAdGroup(adGroupIndex).durationsUs[streamPeriodId.adIndexInAdGroup];
                    return;
                }
                int nextAdGroupIndex = streamPeriodId.nextAdGroupIndex;
                if (nextAdGroupIndex != -1) {
                    this.timeline.getPeriod(indexOfPeriod, new Period(), false).adPlaybackState.getAdGroup(nextAdGroupIndex).getClass();
                    // When the period id names a next ad group, the value becomes 0. When neither
                    // ad index is set, the period duration stays.
                    this.timelineStartUs = 0L;
                    return;
                }
                return;
            }
        }
        this.timelineStartUs = -9223372036854775807L;
    }

    /**
     * Labelled blocks pick the format support: break l1 keeps the low three bits from
     * supportsFormat, while break l2 and the null-format path fall through to 4.
     */
    public final ExoPlaybackException createRendererException(Throwable cause, Format format, boolean isRecoverable, int errorCode) {
        int formatSupport;
        l1:
        {
            l2:
            {
                if (format != null && !this.inDrmCheck) {
                    this.inDrmCheck = true;
                    try {
                        int capabilities = supportsFormat(format);
                        formatSupport = capabilities & 7;
                        this.inDrmCheck = false;
                        break l1;
                    } catch (ExoPlaybackException e) {
                        this.inDrmCheck = false;
                        // A failed format query is not reported; the error gets support 4 instead.
                        break l2;
                    } catch (Throwable th) {
                        this.inDrmCheck = false;
                        // Every exit clears inDrmCheck, so an unexpected throwable does not leave
                        // later calls skipping the query.
                        throw th;
                    }
                }
            }
            formatSupport = 4;
        }
        return ExoPlaybackException.createForRenderer(cause, getName(), this.state, format, format == null ? 4 : formatSupport, isRecoverable, (int) errorCode);
    }

    /**
     * Returns 10000 µs unless rendererState is 1 and the renderer is either ended or source-ready,
     * in which case it returns 1000000 µs.
     */
    public long getDurationToProgressUs(long positionUs, long elapsedRealtimeUs) {
        if (this.rendererState != 1 || (!isEnded() && !isSourceReady())) {
            return 10000;
        }
        return 1000000L;
    }

    public MediaClock getMediaClock() {
        return null;
    }

    public abstract String getName();

    public final boolean hasReadStreamToEnd() {
        return this.readingPositionUs == Long.MIN_VALUE;
    }

    public abstract boolean isSourceReady();

    public abstract boolean isEnded();

    public void onStart() {
    }

    public void onEnable(boolean enabledWithMayRenderStartOfStream2, boolean isReplacingStream) {
    }

    public void onStreamChanged(long positionUs, boolean joining, boolean sampleStreamIsResetToKeyFrame) {
    }

    public void onStop() {
    }

    public void onDisable() {
    }

    public void onRelease() {
    }

    public void onUnset() {
    }

    public void onFormatsChanged(Format[] formats, long startPositionUs, long offsetUs, MediaPeriodId mediaPeriodId) {
    }

    public void onReadyChanged() {
    }

    public abstract void render(long positionUs, long elapsedRealtimeUs);

    public final void enable(Format[] formats, SampleStream stream, long positionUs, long streamOffsetUs, MediaPeriodId mediaPeriodId) {
        // Fails if the current stream was already marked final.
        Preconditions.checkState(!this.streamIsFinal);
        this.sampleStream = stream;
        this.streamPeriodId = mediaPeriodId;
        // streamPeriodId must be assigned first, because updateStartTimeUs reads it.
        updateStartTimeUs();
        // A position already in use is kept; only the end-of-stream marker is replaced by the new
        // start position.
        if (this.readingPositionUs == Long.MIN_VALUE) {
            this.readingPositionUs = positionUs;
        }
        this.formats = formats;
        this.streamOffsetUs = streamOffsetUs;
        onFormatsChanged(formats, positionUs, streamOffsetUs, mediaPeriodId);
    }
}
