// Stands in for media3's BinarySearchSeeker.TimestampSeeker under its obfuscated name (protected in
// BinarySearchSeeker, so only its subclasses reach the real one): seek is searchForTimestamp and
// reset is onSeekFinished.
package unnamed;

import androidx.media3.extractor.ExtractorInput;

import java.io.IOException;

public interface nf {
    mf seek(ExtractorInput input, long targetTimestamp) throws IOException;

    void reset();
}
