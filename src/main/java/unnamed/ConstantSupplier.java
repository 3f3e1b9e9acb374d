/*
 * Guava supplier that returns the same stored object on every get call.
 */
package unnamed;

import com.google.common.base.Supplier;

/**
 * ExoPlayer.Builder's suppliers of a given instance: kind 1 the load control, 2 the track selector,
 * 3 the media source factory, 4 the renderers factory.
 */
public final class ConstantSupplier implements Supplier {
    /**
     * get ignores kind and never creates an object, so every call shares the one instance passed
     * in.
     */
    public final int kind;
    public final Object value;

    public ConstantSupplier(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public Object get() {
        return value;
    }
}
