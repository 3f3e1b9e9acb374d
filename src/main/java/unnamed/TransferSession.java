/*
 * Plain mutable fields with no logic; a new instance starts with zero counts, a null md5 and every
 * flag false.
 */
package unnamed;

/**
 * Per-file transfer session record that ConfigureSessionAction resets: the retry count, the bytes
 * already on disk and the expected md5, plus the flags a fresh session starts cleared. It is not the
 * DownloadTask job record, which has none of these fields.
 */
public final class TransferSession {
    public int retryCount;
    public long downloadedSize;
    public String md5;
    /** The server's etag differed from the one the partial file was fetched with. */
    public boolean etagChanged;
    public boolean fileOverwritten;
    public boolean retriedWithoutEtag;
    public boolean hasBeenCleaned;
}
