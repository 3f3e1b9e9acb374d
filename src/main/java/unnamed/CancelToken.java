/*
 * Shared between the fetching thread and whoever aborts it; both fields are volatile so an abort
 * is seen without a lock.
 */
package unnamed;

/**
 * Aborts a fetch: a non-empty abortReason marks it aborted, and call is the HTTP call in flight
 * (okhttp's Call) so it can be cancelled.
 */
public final class CancelToken {
    /**
     * Starts empty, which means not aborted.
     */
    public volatile String abortReason = "";
    public volatile okhttp3.Call call;
}
