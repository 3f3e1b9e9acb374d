/*
 * Contract for a reader that consumes extractor input, seeks to a position and exposes its
 * SeekMap.
 */
package unnamed;

import androidx.media3.common.ParserException;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.SeekMap;

import java.io.EOFException;

public interface SeekingReader {

  long readInput(ExtractorInput input) throws ParserException, EOFException;

  void seek(long position);

  SeekMap getSeekMap();
}
