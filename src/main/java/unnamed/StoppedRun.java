/*
 * Immutable pair handed on after a run stops: the Connection that holds the jobs, and the
 * DownloadNotifier that posts the pause notice.
 */
package unnamed;

/**
 * What a stopped engine run hands on (BackgroundTask kind 7, posted after the job store shut
 * down): the job store and the notifier that tells the user why downloads paused.
 */
public final class StoppedRun {
    public final Connection connection;
    public final DownloadNotifier notifier;

    public StoppedRun(Connection connection, DownloadNotifier notifier) {
        this.connection = connection;
        this.notifier = notifier;
    }
}
