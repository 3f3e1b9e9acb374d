// Stands in for Guava AbstractFuture's private Cancellation: the value a cancelled future holds
// (AbstractCancellableFuture only tests for it).
package unnamed;

/**
 * Holds no fields, unlike Guava's Cancellation, which keeps wasInterrupted and a cause.
 */
public final class CancelledValue {
}
