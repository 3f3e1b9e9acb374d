// Stand-in for media3-effect's DebugTraceUtil (media3-effect is not served here): the pipeline's
// trace events by name, with the time each was last logged.
package unnamed;

import java.util.LinkedHashMap;

public final class DebugTraceLog {
    public static final LinkedHashMap events = new LinkedHashMap();

    private DebugTraceLog() {
    }

    public static synchronized void markStreamEnded() {
        events.put("BitmapTextureManager-SignalEOS", System.nanoTime());
    }
}
