/*
 * Holds one immutable snapshot of an export: the sequence, a start and end position in
 * microseconds, video size, frame rate and rotation, audio format, effects, a state code and an
 * optional error. The constructor assigns every field and then runs validateTrackMimes twice, once
 * for the video mime and once for the audio mime, against the same track list. equals and hashCode
 * both cover all seventeen fields in the same order, so two snapshots built from equal inputs
 * compare and hash alike.
 */
package unnamed;

import androidx.media3.transformer.ExportException;

import java.util.Objects;

public final class ExportProgressState {
    public final int bitrate;
    public final String audioCodec;
    public final EffectList effects;

    public final long startPositionUs;

    public final long endPositionUs;

    public final int width;

    public final int height;

    public final int frameRate;

    public final int rotationDegrees;

    public final int channelCount;

    public final int exportStateCode;
    public final String audioMimeType;

    public final ExportException exportError;
    public final String mediaId;

    public final String videoMimeType;

    public final SequenceList sequence;

    public final int sampleRate;

    /**
     * Walks the tracks, recording whether each has (1) or lacks (2) the mime of the given kind. trackKind
     * == 1 selects video, anything else audio. Stops at the first track that differs from those
     * before it. Skipped when the mime is null or the state code is 1.
     */
    public static void validateTrackMimes(String mimeType, int stateCode, TrackList trackList, int trackKind) {
        if (mimeType == null || stateCode == 1) {
            return;
        }
        // Presence marker: 0 before any track is seen, so the first track never ends the walk,
        // then 1 or 2 after each track.
        int lastPresence = 0;
        TrackIterator it = trackList.listIterator(0);
        while (it.hasNext()) {
            TrackInfo trackInfo = (TrackInfo) it.next();
            if ((trackKind == 1 ? trackInfo.videoMimeType : trackInfo.audioMimeType) == null) {
                // A track without the mime after earlier tracks that had one ends the walk here.
                if (lastPresence == 1) {
                    return;
                }
                lastPresence = 2;
            } else {
                // The mirror case: a track with the mime after tracks without it also ends the
                // walk.
                if (lastPresence == 2) {
                    return;
                }
                lastPresence = 1;
            }
        }
    }

    /**
     * Arguments map in order to sequence, start and end position, width, height, frame rate, media
     * id, video mime, rotation, effects, sample rate, channel count, bitrate, audio codec, audio
     * mime, state code and error.
     */
    public ExportProgressState(TrackList trackList,
            long j,
            long j2,
            int i,
            int i2,
            int i3,
            String str,
            String str2,
            int i4,
            EffectList effectList,
            int i5,
            int i6,
            int i7,
            String str3,
            String str4,
            int i8,
            ExportException exportException) {
        this.sequence = trackList;
        this.startPositionUs = j;
        this.endPositionUs = j2;
        this.width = i;
        this.height = i2;
        this.frameRate = i3;
        this.mediaId = str;
        this.videoMimeType = str2;
        this.rotationDegrees = i4;
        this.effects = effectList;
        this.sampleRate = i5;
        this.channelCount = i6;
        this.bitrate = i7;
        this.audioCodec = str3;
        this.audioMimeType = str4;
        this.exportStateCode = i8;
        this.exportError = exportException;
        // Both checks run only after every field is set; kind 1 walks video mimes and kind 2 walks
        // audio mimes, and each is skipped when its mime is null or the state code is 1.
        validateTrackMimes(str2, i8, trackList, 1);
        validateTrackMimes(str4, i8, trackList, 2);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExportProgressState)) {
            return false;
        }
        ExportProgressState exportProgressState = (ExportProgressState) obj;
        // Object fields go through Objects.equals, so two nulls match, but exportError is compared
        // by reference, so two distinct exceptions never match even with the same message.
        return Objects.equals(this.sequence, exportProgressState.sequence)
                && this.startPositionUs == exportProgressState.startPositionUs
                && this.endPositionUs == exportProgressState.endPositionUs
                && this.width == exportProgressState.width
                && this.height == exportProgressState.height
                && this.frameRate == exportProgressState.frameRate
                && Objects.equals(this.mediaId, exportProgressState.mediaId)
                && Objects.equals(this.videoMimeType, exportProgressState.videoMimeType)
                && this.rotationDegrees == exportProgressState.rotationDegrees
                && Objects.equals(this.effects, exportProgressState.effects)
                && this.sampleRate == exportProgressState.sampleRate
                && this.channelCount == exportProgressState.channelCount
                && this.bitrate == exportProgressState.bitrate
                && Objects.equals(this.audioCodec, exportProgressState.audioCodec)
                && Objects.equals(this.audioMimeType, exportProgressState.audioMimeType)
                && this.exportStateCode == exportProgressState.exportStateCode
                && this.exportError == exportProgressState.exportError;
    }

    @Override
    public final int hashCode() {
        // Folds fields with multiplier 31 in the order equals uses; each long position is cast to
        // int, keeping only its low 32 bits, so 4294967297 µs hashes like 1 µs.
        int hash = (((((Objects.hashCode(this.sequence) * 31 + (int) this.startPositionUs) * 31
                + (int) this.endPositionUs) * 31 + this.width) * 31 + this.height) * 31 + this.frameRate) * 31;
        hash = (Objects.hashCode(this.mediaId) + hash) * 31;
        hash = ((Objects.hashCode(this.videoMimeType) + hash) * 31 + this.rotationDegrees) * 31;
        hash = ((((Objects.hashCode(this.effects) + hash) * 31 + this.sampleRate) * 31 + this.channelCount) * 31
                + this.bitrate) * 31;
        hash = (Objects.hashCode(this.audioCodec) + hash) * 31;
        hash = ((Objects.hashCode(this.audioMimeType) + hash) * 31 + this.exportStateCode) * 31;
        // Null object fields add 0; the error adds its own hashCode, which agrees with the
        // reference check in equals unless the exception class overrides it.
        return Objects.hashCode(this.exportError) + hash;
    }
}
