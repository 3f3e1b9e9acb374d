// Stands in for okhttp's Http1ExchangeCodec as the body sources copied from it (EofTrackingSource)
// use it: the connection's source and the codec's state.
package unnamed;

import okio.BufferedSource;

public final class Http1Codec {
    public static final int STATE_READING_RESPONSE_BODY = 5;
    public static final int STATE_CLOSED = 6;
    public final BufferedSource source;
    /**
     * Starts reading the body; okhttp's codec starts idle.
     */
    public int state = STATE_READING_RESPONSE_BODY;

    public Http1Codec(BufferedSource source) {
        this.source = source;
    }
}
