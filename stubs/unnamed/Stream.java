// Stands in for okhttp's Http2Stream as ConnectionTask uses it: its send window, and a close with an
// error code (the first close wins).
package unnamed;

import java.io.IOException;

public class Stream {
    public long windowSize;
    public int errorCode = -1;
    public IOException errorException;

    /**
     * Only the code and cause are recorded here; okhttp's Http2Stream.close also sends the peer a
     * RST_STREAM frame.
     */
    public synchronized void close(int errorCode, IOException cause) throws IOException {
        if (this.errorCode != -1) {
            return;
        }
        this.errorCode = errorCode;
        this.errorException = cause;
        notifyAll();
    }
}
