// Stands in for media3's BinarySearchSeeker.TimestampSeeker (protected in BinarySearchSeeker, so only
// its subclasses reach the real one).
package unnamed;

import androidx.media3.extractor.ExtractorInput;

import java.io.IOException;

public interface TimestampSeeker {
    TimestampSearchResult searchForTimestamp(ExtractorInput input, long targetTimestamp) throws IOException;

    void onSeekFinished();
}
