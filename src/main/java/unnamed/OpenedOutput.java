package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A file a SaveTarget opened for one download; it owns the open stream until it is published or
 * dropped. PendingMediaOutput is the MediaStore one.
 */
public interface OpenedOutput {
    /** Where the packer writes the file. */
    FileOutputStream getStream();

    /** Closes the file and makes it a saved file; on failure nothing of it stays. */
    DownloadResult publish() throws IOException;

    /** Closes the file and removes it. */
    void abort();
}
