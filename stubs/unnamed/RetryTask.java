// Stand-in for the media3-exoplayer load retry callback that ActionRunnable's kind 1 reaches
// (private there, so out of reach): it holds the task whose callback owns the service state.
package unnamed;

public final class RetryTask {
    public final Object holder;

    public RetryTask(Object holder) {
        this.holder = holder;
    }
}
