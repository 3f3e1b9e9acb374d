// Stands in for okhttp's http2 Settings as ConnectionTask merges them (okhttp keeps the mask and
// values private): up to ten settings by id. (Settings in this package is another role.)
package unnamed;

public final class Http2Settings {
    public static final int COUNT = 10;
    public static final int INITIAL_WINDOW_SIZE = 7;
    public static final int DEFAULT_INITIAL_WINDOW_SIZE = 65535;
    public int mask;
    public final int[] values = new int[COUNT];

    public Http2Settings put(int id, int value) {
        if (id < 0 || id >= COUNT) {
            return this;
        }
        mask |= 1 << id;
        values[id] = value;
        return this;
    }

    public int initialWindowSize() {
        return (mask & 1 << INITIAL_WINDOW_SIZE) != 0 ? values[INITIAL_WINDOW_SIZE] : DEFAULT_INITIAL_WINDOW_SIZE;
    }
}
