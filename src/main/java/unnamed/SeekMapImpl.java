/*
 * Answers media3 seek and duration queries in three modes chosen by type. Type 0 merges the
 * readers of a CompositeIndex, type 1 looks up a FLAC seek table, and type 2 returns one fixed
 * pair of seek points. Only types 0 and 1 are seekable.
 */
package unnamed;

import androidx.media3.extractor.FlacStreamMetadata;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.SeekPoint;

public class SeekMapImpl implements SampleSource {
    public int type;
    public final Object source;
    public final long timeUs;

    public SeekMapImpl(long durationUs) {
        this(durationUs, 0L);
    }

    public SeekMapImpl(int type, long durationUs, Object source) {
        this.type = type;
        this.source = source;
        this.timeUs = durationUs;
    }

    /**
     * For type 2, the first argument is reported as the duration. The second becomes the byte
     * position of a single seek point at time 0, and zero uses SeekPoint.START.
     */
    public SeekMapImpl(long startOffset, long durationUs) {
        this.type = 2;
        this.timeUs = startOffset;
        SeekPoint point = durationUs == 0L ? SeekPoint.START : new SeekPoint(0L, durationUs);
        this.source = new SeekMap.SeekPoints(point, point);
    }

    @Override
    public final boolean isSeekable() {
        switch (this.type) {
            case 0:
                return true;
            case 1:
                return true;
            default:
                return false;
        }
    }

    @Override
    public final long getDurationUs() {
        switch (this.type) {
            case 0:
                return this.timeUs;
            case 1:
                return ((FlacStreamMetadata) this.source).getDurationUs();
            default:
                return this.timeUs;
        }
    }

    @Override
    public final SeekMap.SeekPoints getSeekPoints(long timeUs) {
        int type = this.type;
        Object source = this.source;
        switch (type) {
            case 0:
                CompositeIndex singleSegmentSeekMap = (CompositeIndex) source;
                // Keeps the reader whose first seek point has the lowest byte position, so reading
                // starts at the earliest offset any reader returns.
                SeekMap.SeekPoints seekPointsForPlaceholder = singleSegmentSeekMap.readers[0].getSeekPoints(timeUs);
                for (int i = 1; i < singleSegmentSeekMap.readers.length; ++i) {
                    SeekMap.SeekPoints seekPoints = singleSegmentSeekMap.readers[i].getSeekPoints(timeUs);
                    if (seekPoints.first.position < seekPointsForPlaceholder.first.position) {
                        seekPointsForPlaceholder = seekPoints;
                    }
                }
                return seekPointsForPlaceholder;
            case 1:
                final FlacStreamMetadata metadata = (FlacStreamMetadata) source;
                metadata.seekTable.getClass();
                FlacStreamMetadata.SeekTable seekTable = metadata.seekTable;
                long[] jArr = (long[]) seekTable.pointSampleNumbers;
                long[] jArr2 = (long[]) seekTable.pointOffsets;
                // Converts the time to a sample index clamped to the stream; at 44,100 Hz,
                // 2,000,000 µs gives sample 88,200.
                long k = MediaUtil.constrain(metadata.sampleRate * timeUs / 1000000, 0L, metadata.totalSamples - 1);
                int f = MediaUtil.binarySearchFloor(jArr, k, false);
                // Index -1 means the time precedes the first table point, so time 0 and offset 0
                // are used.
                long j = f == -1 ? 0L : jArr[f];
                long j2 = f == -1 ? 0L : jArr2[f];
                long usToMs = (j * 1000000) / metadata.sampleRate;
                long j3 = this.timeUs;
                // The stored timeUs is added to each table offset, so table offsets count from
                // that value.
                final SeekPoint position = new SeekPoint(usToMs, j2 + j3);
                // An exact hit or the last table point returns that point twice; otherwise the
                // next table point becomes the second.
                return (usToMs == timeUs || f == jArr.length + -1) ? new SeekMap.SeekPoints(position, position) : new SeekMap.SeekPoints(position, new SeekPoint((jArr[f + 1] * 1000000) / metadata.sampleRate, jArr2[f + 1] + j3));
            default:
                return (SeekMap.SeekPoints) source;
        }
    }
}
