// Stands in for the base of Guava's AbstractFuture, whose value field (the result, or a
// CancelledValue once cancelled) Guava keeps private; AbstractCancellableFuture reads it.
package unnamed;

public abstract class FutureBase {
    public volatile Object value;
}
