// Stands in for okhttp's Http2Writer as an Http2Connection (ConnectionTask) uses it.
package unnamed;

import java.io.IOException;

public interface Http2Writer {
    void applyAndAckSettings(Http2Settings settings) throws IOException;

    void close() throws IOException;
}
