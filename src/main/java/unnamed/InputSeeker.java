package unnamed;

import androidx.media3.extractor.ExtractorInput;

/**
 * Seeking inside a stream read in pages (media3's OggSeeker, which is package-private there):
 * readInput returns the position to read next, or a negative value when there is none.
 */
public interface InputSeeker {
    long readInput(ExtractorInput input);

    SampleSource getSeekMap();

    void seek(long position);
}
