// Stand-in for the supplier lambdas of media3's DefaultMediaSourceFactory (private there): each
// makes the MediaSource.Factory of one content type on first use.
package unnamed;

import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

import com.google.common.base.Supplier;

public final class MediaSourceFactorySupplier implements Supplier {
    /** The factory class (kinds 0-2: DASH, SmoothStreaming, HLS) or the loader (kind 3). */
    public final Object owner;
    public final DataSource.Factory dataSourceFactory;
    public final int kind;

    public MediaSourceFactorySupplier(Object owner, DataSource.Factory dataSourceFactory, int kind) {
        this.owner = owner;
        this.dataSourceFactory = dataSourceFactory;
        this.kind = kind;
    }

    @Override
    public Object get() {
        if (kind == 3) {
            // Progressive media: the loader's own extractors are not known here, so media3's
            // default set reads it.
            return new ProgressiveMediaSource.Factory(dataSourceFactory);
        }
        try {
            return ((Class<?>) owner).getConstructor(DataSource.Factory.class).newInstance(dataSourceFactory);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
