/*
 * Its fields are mutable and unset until filled, so one instance can be refilled for each
 * successive sample.
 */
package unnamed;

import androidx.media3.extractor.TrackOutput;

/**
 * media3's SampleQueue.SampleExtrasHolder (package-private there): where a sample starts in the
 * sample data, its size, and its encryption data, if any.
 */
public final class SampleHolder {
    public int size;
    public long offset;
    public TrackOutput.CryptoData cryptoData;
}
