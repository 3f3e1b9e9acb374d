/*
 * Declares seekability, the duration in microseconds and the seek points, the queries needed to
 * seek in a stream.
 */
package unnamed;

import androidx.media3.extractor.SeekMap;

/** Where a stream can be sought (media3's SeekMap). */
public interface SampleSource {
    boolean isSeekable();

    long getDurationUs();

    /** The seek points around timeUs. */
    SeekMap.SeekPoints getSeekPoints(long timeUs);
}
