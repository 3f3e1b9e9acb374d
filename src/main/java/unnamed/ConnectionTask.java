/*
 * One okhttp queue task whose behaviour is picked by kind: 0 tells the connection listener about
 * new peer settings, 1 hands a new stream to the listener, and any other kind merges settings read
 * from the peer into the connection. The merge path schedules a kind-0 task on the settings queue,
 * so the listener hears of the settings only after they are stored. Every branch returns -1, so
 * the task runs once and is not rescheduled.
 */
package unnamed;

import java.io.IOException;
import kotlin.jvm.internal.Ref.ObjectRef;
import okhttp3.internal.concurrent.Task;

public final class ConnectionTask extends Task {
    /**
     * Selects the branch in runOnce; owner and payload are cast to the types that branch expects,
     * so they must match the kind passed in.
     */
    public final int kind;
    public final Object owner;
    public final Object payload;

    public ConnectionTask(String name, Object owner, Object payload, int kind) {
        // The true flag marks the task as cancelable.
        super(name, true);
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final long runOnce() {
        switch (this.kind) {
            case 0: {
                Http2Connection connection = (Http2Connection) this.owner;
                // The payload is the ObjectRef filled by the merge branch, so its element holds
                // the merged settings.
                connection.listener.onSettings(connection, (Http2Settings) ((ObjectRef) this.payload).element);
                return -1L;
            }
            case 1:
                try {
                    // The callee may throw IOException without declaring it.
                    if (false) {
                        throw (IOException) null;
                    }
                    ((Http2Connection) this.owner).listener.onStream((Stream) this.payload);
                } catch (IOException e) {
                    // A failing listener is logged, and the stream is then closed with code 2; any
                    // failure while closing is ignored.
                    Platform.log("Http2Connection.Listener failure for " + ((Http2Connection) this.owner).name, 4, e);
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        ((Stream) this.payload).close(2, e);
                    } catch (IOException ignored) {
                    }
                }
                return -1L;
            default: {
                SettingsReader reader = (SettingsReader) this.owner;
                Http2Settings settings = (Http2Settings) this.payload;
                ObjectRef newPeerSettings = new ObjectRef();
                Http2Connection connection = reader.connection;
                long deltaWindowSize;
                Stream[] streamsToUpdate;
                // The writer lock wraps both the settings update and the ack, so other holders of
                // that lock cannot write in between; the connection lock is always taken inside
                // it.
                synchronized (connection.writer) {
                    synchronized (connection) {
                        Http2Settings oldPeerSettings = connection.peerSettings;
                        Http2Settings merged = new Http2Settings();
                        // Copy every setting present in the old and then in the new settings (10 ids).
                        for (int id = 0; id < 10; id++) {
                            // A setting is present when its bit in mask is set; new values are put
                            // second so they override old ones, e.g. old id 7 = 65535 and new id 7
                            // = 100000 gives merged id 7 = 100000.
                            if ((1 << id & oldPeerSettings.mask) != 0) {
                                merged.put(id, oldPeerSettings.values[id]);
                            }
                        }
                        for (int id = 0; id < 10; id++) {
                            if ((1 << id & settings.mask) != 0) {
                                merged.put(id, settings.values[id]);
                            }
                        }
                        newPeerSettings.element = merged;
                        // The difference is taken in long, so it cannot overflow int; old 65535
                        // and new 1048576 give 983041 added to each stream's window.
                        deltaWindowSize = (long) merged.initialWindowSize() - oldPeerSettings.initialWindowSize();
                        if (deltaWindowSize != 0L && !connection.streams.isEmpty()) {
                            // Streams are copied while locked so their windows can be adjusted
                            // after both locks are released.
                            streamsToUpdate = (Stream[]) connection.streams.values().toArray(new Stream[0]);
                        } else {
                            streamsToUpdate = null;
                        }
                        connection.peerSettings = (Http2Settings) newPeerSettings.element;
                        String string = connection.name + " onSettings";
                        // The listener runs later on the settings queue, not inside these locks.
                        connection.settingsQueue.schedule(new ConnectionTask(string, connection, newPeerSettings, 0), 0L);
                    }
                    try {
                        connection.writer.applyAndAckSettings((Http2Settings) newPeerSettings.element);
                    } catch (IOException e) {
                        // Failing to write the ack closes the whole connection with codes 2 and 2.
                        connection.close(2, 2, e);
                    }
                }
                if (streamsToUpdate != null) {
                    for (Stream stream : streamsToUpdate) {
                        synchronized (stream) {
                            stream.windowSize = stream.windowSize + deltaWindowSize;
                            // Only an increase wakes threads waiting on the stream's monitor; a
                            // decrease can leave the window negative.
                            if (deltaWindowSize > 0L) {
                                stream.notifyAll();
                            }
                        }
                    }
                }
                return -1L;
            }
        }
    }
}
