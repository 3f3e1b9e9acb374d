// Stands in for okio's Source as StreamSource implements it, over the Buffer stand-in.
package unnamed;

import java.io.IOException;

import okio.Timeout;

public interface Source {
    long read(Buffer sink, long byteCount) throws IOException;

    void close() throws IOException;

    Timeout timeout();
}
