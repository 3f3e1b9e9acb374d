/*
 * Implements media3's DataReader over a list of files so reads run across file boundaries. Each
 * read is served from the open file; when that file hits its end, it is closed and the loop opens
 * the next, until the list runs out and END_OF_INPUT is returned.
 */
package unnamed;

import androidx.media3.common.C;
import androidx.media3.common.DataReader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * The files of one pack group read back to back as one input, so the TS extractor sees a single
 * stream (each file starts on a packet boundary).
 */
public final class SegmentSource implements DataReader {
    public final List<File> files;
    public final ProgressTicker ticker;
    /** The open file; null between files. writeMuxedOutput closes it when the group ends. */
    public BufferedInputStream currentStream;
    /** Index of the next file to open. */
    public int nextFile;

    public SegmentSource(List<File> files, ProgressTicker ticker) {
        this.files = files;
        this.ticker = ticker;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // A zero-length read returns 0 at once, as DataReader requires, without opening a file or
        // reporting end of input.
        if (length == 0) {
            return 0;
        }
        while (true) {
            if (currentStream == null) {
                if (nextFile >= files.size()) {
                    return C.RESULT_END_OF_INPUT;
                }
                currentStream = new BufferedInputStream(new FileInputStream(files.get(nextFile++)));
            }
            // A read never spans two files: with 100 bytes left in a file and length 4096, it
            // returns 100, and the next call continues in the next file.
            int read = currentStream.read(buffer, offset, length);
            if (read != -1) {
                return read;
            }
            // This file is done; the next read goes on with the next file.
            currentStream.close();
            currentStream = null;
        }
    }
}
