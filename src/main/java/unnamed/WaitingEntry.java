/*
 * Pairs the owning downloader with a start time, both fixed at construction.
 */
package unnamed;

/** A job parked by the store while its downloader waits for an answer (a resume ask). */
public final class WaitingEntry {
    /** The downloader that owns the wait; an answer for another one is stale. */
    public final SegmentDownloader downloader;
    /**
     * When the wait began, in whatever clock and unit the caller passed.
     */
    public final long since;

    public WaitingEntry(SegmentDownloader downloader, long since) {
        this.downloader = downloader;
        this.since = since;
    }
}
