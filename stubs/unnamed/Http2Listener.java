// Stands in for okhttp's Http2Connection.Listener as ConnectionTask calls it.
package unnamed;

import java.io.IOException;

public interface Http2Listener {
    void onSettings(Http2Connection connection, Http2Settings settings);

    void onStream(Stream stream) throws IOException;
}
