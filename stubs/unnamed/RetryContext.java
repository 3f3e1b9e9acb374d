// Stands in for the unidentified context a RetryBase policy is made with (NeverRetryResult).
package unnamed;

public interface RetryContext {
}
