// Stands in for okio's Source under its obfuscated name, as StreamSource implements it.
package unnamed;

import java.io.IOException;

public interface mv1 {
    long read2(Buffer2 sink, long byteCount) throws IOException;

    void close() throws IOException;

    b22 timeout();
}
