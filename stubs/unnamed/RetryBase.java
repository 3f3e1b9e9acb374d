// Stands in for the unidentified library retry policy base that NeverRetryResult extends.
package unnamed;

public abstract class RetryBase {
    public final RetryContext context;

    public RetryBase(RetryContext context) {
        this.context = context;
    }

    public abstract boolean shouldRetry(Throwable cause);
}
