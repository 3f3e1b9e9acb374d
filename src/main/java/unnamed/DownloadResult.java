/*
 * An immutable record of a finished download. uri is kept as its string form rather than a parsed
 * Uri, and fileSize is a long so files past 2 GB fit.
 */
package unnamed;

/** What a finished download left: the saved file's size, content uri, name and MIME type. */
public final class DownloadResult {
    public final long fileSize;
    public final String uri;
    public final String fileName;
    public final String mimeType;

    public DownloadResult(long fileSize, String uri, String fileName, String mimeType) {
        this.fileSize = fileSize;
        this.uri = uri;
        this.fileName = fileName;
        this.mimeType = mimeType;
    }
}
