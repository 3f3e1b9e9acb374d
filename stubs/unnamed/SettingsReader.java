// Stands in for okhttp's Http2Connection.ReaderRunnable as ConnectionTask applies a settings frame
// it read: the connection it reads for.
package unnamed;

public class SettingsReader {
    public final Http2Connection connection;

    public SettingsReader(Http2Connection connection) {
        this.connection = connection;
    }
}
