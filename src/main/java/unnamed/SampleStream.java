/*
 * Declares how a renderer pulls a period's data: readData fills the format holder or the buffer,
 * skipData advances toward positionUs, and maybeThrowError surfaces a pending error.
 */
package unnamed;

import androidx.media3.decoder.DecoderInputBuffer;

/**
 * A stream of a period's samples (media3's SampleStream as the copied renderer and clipping
 * pieces call it, with LegacyStore in the format holder's role). readData answers -5 for a format,
 * -4 for a sample or end of stream and -3 for nothing yet; getFlags is the stream's flag bits.
 */
public interface SampleStream {
    boolean isReady();

    void maybeThrowError();

    int readData(LegacyStore formatHolder, DecoderInputBuffer buffer, int readFlags);

    int skipData(long positionUs);

    int getFlags();
}
