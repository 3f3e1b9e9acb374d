// Stands in for okhttp's private Http1ExchangeCodec.AbstractSource that EofTrackingSource (its
// UnknownLengthSource) extends: reads the codec's source; the body completes once.
package unnamed;

import java.io.IOException;
import okio.Buffer;
import okio.Source;
import okio.Timeout;

public abstract class ResponseBodySource implements Source {
    public final Http1Codec codec;
    public boolean closed;

    public ResponseBodySource(Http1Codec codec) {
        this.codec = codec;
    }

    @Override
    public long read(Buffer sink, long byteCount) {
        try {
            return codec.source.read(sink, byteCount);
        } catch (IOException e) {
            // okhttp is Kotlin and declares no checked exceptions: pass it on unchanged.
            throw ResponseBodySource.<RuntimeException>rethrow(e);
        }
    }

    @Override
    public Timeout timeout() {
        return codec.source.timeout();
    }

    public final void responseBodyComplete() {
        if (codec.state == Http1Codec.STATE_CLOSED) {
            return;
        }
        if (codec.state != Http1Codec.STATE_READING_RESPONSE_BODY) {
            throw new IllegalStateException("state: " + codec.state);
        }
        codec.state = Http1Codec.STATE_CLOSED;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable e) throws T {
        throw (T) e;
    }
}
