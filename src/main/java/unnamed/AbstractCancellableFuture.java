/*
 * Reports a future as cancelled when its stored value is a CancelledValue.
 */
package unnamed;

public abstract class AbstractCancellableFuture extends FutureBase implements CancellableFuture {
    @Override
    public final boolean isCancelled() {
        return this.value instanceof CancelledValue;
    }
}
