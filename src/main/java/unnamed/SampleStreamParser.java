/*
 * Parser contract. consume takes ParsableByteArray chunks and may throw ParserException,
 * initialize binds an ExtractorOutput and a track id generator, and seek and reset manage position
 * and state. flush and finish are no-ops by default.
 */
package unnamed;

import androidx.media3.common.ParserException;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.ts.TsPayloadReader;

public interface SampleStreamParser {
    void seek(long offset, int whence);

    void consume(ParsableByteArray slicer) throws ParserException;

    default void flush() {
    }

    void reset();

    void initialize(ExtractorOutput output, TsPayloadReader.TrackIdGenerator consumer);

    default void finish() {
    }
}
