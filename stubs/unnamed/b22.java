// Stands in for okio's Timeout under its obfuscated name: f() (throwIfReached) fails an
// interrupted thread's I/O.
package unnamed;

import java.io.InterruptedIOException;

public class b22 {
    public void f() throws InterruptedIOException {
        if (Thread.interrupted()) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("interrupted");
        }
    }
}
