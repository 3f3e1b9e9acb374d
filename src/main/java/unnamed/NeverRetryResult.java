/*
 * Retry policy whose shouldRetry answers false for every cause.
 */
package unnamed;

public final class NeverRetryResult extends RetryBase {
    public NeverRetryResult(RetryContext clock) {
        super(clock);
    }

    @Override
    public final boolean shouldRetry(Throwable cause) {
        return false;
    }
}
