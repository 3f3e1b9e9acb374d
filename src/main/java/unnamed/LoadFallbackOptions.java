/*
 * Pairs media3's FallbackOptions with a boolean that fixes the order of fallback types;
 * isAvailable asks the wrapped options whether a given type can be used.
 */
package unnamed;

import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

/**
 * media3's FallbackOptions with the order EngineHelper.selectFallback tries them in: with flag
 * set, track fallback (type 2) is tried before location fallback (type 1).
 */
public final class LoadFallbackOptions {
    public final LoadErrorHandlingPolicy.FallbackOptions options;
    public final boolean flag;

    public LoadFallbackOptions(LoadErrorHandlingPolicy.FallbackOptions options, boolean flag) {
        this.options = options;
        this.flag = flag;
    }

    public boolean isAvailable(int type) {
        return this.options.isFallbackAvailable(type);
    }
}
