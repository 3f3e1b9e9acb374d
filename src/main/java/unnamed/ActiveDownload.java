/*
 * Ties a SegmentDownloader to the coroutine Job driving it, so both stop through one cancel call.
 */
package unnamed;

import kotlinx.coroutines.Job;

/** A job's run in progress: its downloader (a result from another one is stale) and its coroutine. */
public final class ActiveDownload {
    public final SegmentDownloader downloader;
    public final Job job;

    public ActiveDownload(SegmentDownloader downloader, Job job) {
        this.downloader = downloader;
        this.job = job;
    }

    /** Stops the run: the fetches in flight are aborted, then the coroutine is cancelled. */
    public void cancel() {
        downloader.abort("canceled");
        // A null cause makes the Job use its default cancellation exception.
        job.cancel(null);
    }
}
