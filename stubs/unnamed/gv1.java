// Stands in for okio's AsyncTimeout under its obfuscated name, as StreamSource wraps a source in it:
// h() enter, i() exit (true if it timed out), k() the timeout exception. Nothing here sets a timeout,
// so no watchdog runs and exit reports none.
package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;

public class gv1 extends b22 {
    public boolean timedOut;

    public final void h() {
        timedOut = false;
    }

    public final boolean i() {
        return timedOut;
    }

    public final IOException k(IOException cause) {
        InterruptedIOException e = new InterruptedIOException("timeout");
        if (cause != null) {
            e.initCause(cause);
        }
        return e;
    }
}
