package unnamed;

import androidx.media3.extractor.Extractor;

import com.google.common.base.Function;

/**
 * Guava functions R8 merged into one class. Kind 15 names an extractor by the simple class name of
 * its underlying implementation, for error messages.
 */
public final class IndexedFunction implements Function<Object, Object> {
    public final int kind;

    public IndexedFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        if (kind != 15) {
            throw new IllegalStateException("No function of kind " + kind);
        }
        return ((Extractor) input).getUnderlyingImplementation().getClass().getSimpleName();
    }
}
