/*
 * Per-track buffer of the pack step: format and largest timestamp are public fields that callers
 * set, and Samples keeps the pending records with a running byte total.
 */
package unnamed;

import androidx.media3.common.C;
import androidx.media3.common.Format;

import java.util.ArrayDeque;

/**
 * One output track of the pack step across all groups: its latest format, the largest sample time
 * so far and the samples waiting to be written, in decode order.
 */
public final class TrackState {
    /** Null until the extractor has read the track's format. */
    public Format format;
    /**
     * Starts at C.TIME_UNSET, meaning no sample time is known yet.
     */
    public long largestTimestampUs = C.TIME_UNSET;
    public final Samples samples = new Samples();

    /** A queue that also counts its bytes, so the writer can wait for enough buffered data. */
    public static final class Samples {
        private final ArrayDeque<SampleRecord> records = new ArrayDeque<>();
        /**
         * Always the sum of data.length over the queued records, because add and removeFirst
         * adjust it: adding 3 and 5 bytes gives 8, and removing the first leaves 5.
         */
        public int byteCount;

        public void add(SampleRecord record) {
            records.addLast(record);
            byteCount += record.data.length;
        }

        public boolean isEmpty() {
            return records.isEmpty();
        }

        /**
         * Throws NoSuchElementException when the queue is empty, as removeFirst does; check
         * isEmpty first.
         */
        public SampleRecord first() {
            return records.getFirst();
        }

        public SampleRecord removeFirst() {
            SampleRecord record = records.removeFirst();
            byteCount -= record.data.length;
            return record;
        }
    }
}
