/*
 * Guava supplier that builds a fresh ExoPlayer factory on every get call, choosing the factory
 * type by kind.
 */
package unnamed;

import android.content.Context;

import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.extractor.DefaultExtractorsFactory;

import com.google.common.base.Supplier;

/**
 * ExoPlayer.Builder's default factories of a context: kind 1 the renderers, kind 3 the media
 * sources (with the default extractors).
 */
public final class ContextSupplier implements Supplier {
    public final Context context;
    public final int kind;

    public ContextSupplier(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public Object get() {
        // Only kind 1 is tested; every other value, whether 3 or not, falls through to a media
        // source factory.
        if (kind == 1) {
            return new DefaultRenderersFactory(context);
        }
        // Each call creates new factory and extractor instances, and nothing is cached between
        // calls.
        return new DefaultMediaSourceFactory(context, new DefaultExtractorsFactory());
    }
}
