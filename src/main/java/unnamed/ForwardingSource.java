/*
 * Abstract SampleSource that passes seekability, seek points and duration queries to a wrapped
 * source; subclasses may override getSeekPoints and getDurationUs but not isSeekable.
 */
package unnamed;

import androidx.media3.extractor.SeekMap;

/** Forwards calls to its underlying {@link SampleSource}. */
public abstract class ForwardingSource implements SampleSource {

    public final SampleSource delegate;

    public ForwardingSource(SampleSource sampleSource) {
        delegate = sampleSource;
    }
    @Override
    public final boolean isSeekable() {
        return delegate.isSeekable();
    }

    public final boolean isReady() {
        return delegate.isSeekable();
    }

    @Override
    public SeekMap.SeekPoints getSeekPoints(long positionUs) {
        return delegate.getSeekPoints(positionUs);
    }

    @Override
    public long getDurationUs() {
        return delegate.getDurationUs();
    }
}
