/*
 * Routes the extractor's tracks for one group: audio and video go to a GroupTrack that cuts sample
 * bytes into SampleRecords on the TrackState for its type, and other types go to a discarding
 * output. tracks is shared across groups, while trackOutputs and timeOffsetUs belong to one group,
 * so the caller sets all three before extraction starts.
 */
package unnamed;

import androidx.media3.common.C;
import androidx.media3.common.DataReader;
import androidx.media3.common.Format;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.DiscardingTrackOutput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.TrackOutput;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Where the TS extractor puts one pack group. Audio and video buffer into the TrackState of their
 * track type, shared by all groups, so a track keeps one muxer track across discontinuities; the
 * group's times move by timeOffsetUs. Other tracks (ID3, captions) are dropped: the MP4 holds
 * audio and video only.
 */
public final class PackOutput implements ExtractorOutput {
    public LinkedHashMap<Integer, TrackState> tracks;
    public long timeOffsetUs;
    /** This group's outputs by track ID. */
    public HashMap<Integer, TrackOutput> trackOutputs;

    @Override
    public TrackOutput track(int id, int type) {
        // Repeated calls for one ID return the same output, so a track's bytes stay in one buffer.
        TrackOutput output = trackOutputs.get(id);
        if (output == null) {
            if (type == C.TRACK_TYPE_AUDIO || type == C.TRACK_TYPE_VIDEO) {
                TrackState state = tracks.get(type);
                if (state == null) {
                    state = new TrackState();
                    tracks.put(type, state);
                }
                // Each group gets its own GroupTrack, but two groups' video tracks write to the
                // same TrackState.
                output = new GroupTrack(state, timeOffsetUs);
            } else {
                output = new DiscardingTrackOutput();
            }
            trackOutputs.put(id, output);
        }
        return output;
    }

    @Override
    public void endTracks() {
    }

    @Override
    public void seekMap(SeekMap seekMap) {
        // A group is read straight through, never seeked.
    }

    /** Collects sample bytes until sampleMetadata says where a sample ends. */
    static final class GroupTrack implements TrackOutput {
        final TrackState state;
        final long timeOffsetUs;
        byte[] pending = new byte[4096];
        int pendingSize;

        GroupTrack(TrackState state, long timeOffsetUs) {
            this.state = state;
            this.timeOffsetUs = timeOffsetUs;
        }

        @Override
        public void format(Format format) {
            // The latest format wins; a later group's format replaces an earlier one on the shared
            // state.
            state.format = format;
        }

        @Override
        public int sampleData(DataReader input, int length, boolean allowEndOfInput,
                int sampleDataPart) throws IOException {
            ensureRoom(length);
            int read = input.read(pending, pendingSize, length);
            // Nothing is appended at end of input; it becomes an EOFException unless the caller
            // allows ending here.
            if (read == C.RESULT_END_OF_INPUT) {
                if (allowEndOfInput) {
                    return C.RESULT_END_OF_INPUT;
                }
                throw new EOFException();
            }
            pendingSize += read;
            return read;
        }

        @Override
        public void sampleData(ParsableByteArray data, int length, int sampleDataPart) {
            ensureRoom(length);
            data.readBytes(pending, pendingSize, length);
            pendingSize += length;
        }

        @Override
        public void sampleMetadata(long timeUs, int flags, int size, int offset,
                CryptoData cryptoData) {
            // The sample is the size bytes that end offset bytes before the newest byte; those
            // last offset bytes already belong to the next sample.
            int start = pendingSize - offset - size;
            // Example: pendingSize 1000, offset 200 and size 500 give start 300; bytes 300 to 799
            // become the sample, bytes 800 to 999 move to the front, and pendingSize becomes 200.
            byte[] data = Arrays.copyOfRange(pending, start, start + size);
            System.arraycopy(pending, start + size, pending, 0, offset);
            pendingSize = offset;
            // With timeOffsetUs 10000000, a sample at 2000 us is stored at 10002000 us.
            long outputTimeUs = timeUs + timeOffsetUs;
            state.samples.add(new SampleRecord(outputTimeUs, data, flags));
            // Keeps the maximum so far, even when a later sample has an earlier time.
            if (state.largestTimestampUs == C.TIME_UNSET || outputTimeUs > state.largestTimestampUs) {
                state.largestTimestampUs = outputTimeUs;
            }
        }

        private void ensureRoom(int length) {
            if (pendingSize + length > pending.length) {
                // Grows to at least double: pending of 4096 with pendingSize 4000 and length 200
                // becomes 8192, not 4200.
                pending = Arrays.copyOf(pending, Math.max(pending.length * 2, pendingSize + length));
            }
        }
    }
}
