// Stands in for okhttp's Http2Connection as ConnectionTask (a copy of its listener and settings
// tasks) reaches into it: okhttp keeps these members internal or private. (The job store is
// Connection; this role has its own name.)
package unnamed;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import okhttp3.internal.concurrent.TaskQueue;

public class Http2Connection {
    public final String name;
    public final Http2Listener listener;
    public final Http2Writer writer;
    public final TaskQueue settingsQueue;
    public final Map<Integer, Stream> streams = new LinkedHashMap<>();
    public Http2Settings peerSettings = new Http2Settings();

    public Http2Connection(String name, Http2Listener listener, Http2Writer writer, TaskQueue settingsQueue) {
        this.name = name;
        this.listener = listener;
        this.writer = writer;
        this.settingsQueue = settingsQueue;
    }

    /** Closes every stream with streamCode, then the writer; their failures are ignored, as in okhttp. */
    public void close(int connectionCode, int streamCode, IOException cause) {
        // okhttp first sends GOAWAY with connectionCode and later closes the socket and task
        // queues; this stub does neither, so connectionCode goes unused.
        Stream[] open;
        synchronized (this) {
            open = streams.values().toArray(new Stream[0]);
            streams.clear();
        }
        for (Stream stream : open) {
            try {
                stream.close(streamCode, cause);
            } catch (IOException ignored) {
            }
        }
        try {
            writer.close();
        } catch (IOException ignored) {
        }
    }
}
