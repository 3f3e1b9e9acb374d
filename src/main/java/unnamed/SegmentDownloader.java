package unnamed;

/**
 * The transfer of one job's segments. The transfer work gives it its body; the store only compares
 * downloaders by identity so far (who owns a WaitingEntry).
 */
public final class SegmentDownloader {
    public final DownloadTask task;

    public SegmentDownloader(DownloadTask task) {
        this.task = task;
    }
}
