/*
 * A FlowCollector whose emit never completes normally: every call throws the stored error, so a
 * flow that keeps emitting after failure gets the same Throwable again.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * kotlinx's internal ThrowingCollector: a collector that has failed, so emitting to it throws
 * its error again.
 */
public final class ThrowingCollector implements FlowCollector<Object> {
    public final Throwable error;

    public ThrowingCollector(Throwable error) {
        this.error = error;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        // Using RuntimeException as T lets Java compile this without a throws clause; the cast is
        // erased at runtime, so a checked error passes through as it is.
        throw ThrowingCollector.<RuntimeException>rethrow(error);
    }

    /** Throws t unchanged, checked or not, as Kotlin code would. */
    private static <T extends Throwable> T rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
