// Stands in for okio's AsyncTimeout as StreamSource wraps a source in it (okio's own reaches the
// timeout exception only from a subclass): exit() is true if it timed out. Nothing here sets a timeout,
// so no watchdog runs and exit reports none.
package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;

import okio.Timeout;

public class AsyncTimeout extends Timeout {
    public boolean timedOut;

    public final void enter() {
        timedOut = false;
    }

    public final boolean exit() {
        return timedOut;
    }

    public final IOException newTimeoutException(IOException cause) {
        InterruptedIOException e = new InterruptedIOException("timeout");
        if (cause != null) {
            e.initCause(cause);
        }
        return e;
    }
}
