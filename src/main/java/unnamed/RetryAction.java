/*
 * Describes a loader's decision as a type code and a delay. isRetry is true only for types 0 and
 * 1, so any other value, including an unknown one, counts as giving up.
 */
package unnamed;

/**
 * What a loader does after a load error: type 0 retries, 1 retries and resets the error count,
 * 2 gives up, 3 gives up fatally. delayMs is the retry delay, or C.TIME_UNSET for the default.
 */
public final class RetryAction {
    public final int type;
    public final long delayMs;
    // Every action the tree builds passes false.
    public final boolean flag;

    public RetryAction(int type, long delayMs, boolean flag) {
        this.type = type;
        this.delayMs = delayMs;
        this.flag = flag;
    }

    public boolean isRetry() {
        return type == 0 || type == 1;
    }
}
