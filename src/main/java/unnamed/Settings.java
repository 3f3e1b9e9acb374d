/*
 * Stores HTTP/2 SETTINGS values in a ten-slot array indexed by setting id, with one bit per id in
 * mask, to tell a value set to 0 from one never set.
 */
package unnamed;

/**
 * HTTP/2 settings (okhttp's Settings): up to 10 values by id, mask telling which ids are set.
 */
public final class Settings {
    public static final int INITIAL_WINDOW_SIZE = 7;
    /** The initial window when the peer sets none: 64 KiB - 1. */
    public static final int DEFAULT_INITIAL_WINDOW_SIZE = 65535;

    public int mask;
    public final int[] values = new int[10];

    public Settings put(int id, int value) {
        if (id >= 0 && id < values.length) {
            // Ids outside 0..9 are dropped without error; put(7, 1 << 20) sets bit 128 of mask and
            // slot 7.
            mask |= 1 << id;
            values[id] = value;
        }
        return this;
    }

    public int initialWindowSize() {
        return (mask & 1 << INITIAL_WINDOW_SIZE) != 0 ? values[INITIAL_WINDOW_SIZE] : DEFAULT_INITIAL_WINDOW_SIZE;
    }
}
