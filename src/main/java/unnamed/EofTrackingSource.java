/*
 * Reads a response body through its parent source and tracks when the end is reached, so the
 * body-complete callback runs at most once. That happens either at the first read returning -1 or
 * at close if the end was never reached. After the end, reads return -1 without touching upstream.
 */
package unnamed;

public final class EofTrackingSource extends ResponseBodySource {

    /**
     * True once a read has reached the end of the upstream source.
     */
    public boolean reachedEof;

    @Override
    public final long read(okio.Buffer sink, long byteCount) {
        sink.getClass();
        // Negative counts and closed sources are reported through ErrorLog and answered with 0,
        // not -1.
        if (byteCount < 0L) {
            ErrorLog.invalidArgument(ErrorReporter.prefixed(byteCount, "byteCount < 0: "));
            return 0L;
        }
        if (closed) {
            ErrorLog.illegalState("closed");
            return 0L;
        }
        if (reachedEof) return -1L;
        long read = super.read(sink, byteCount);
        if (read == -1L) {
            reachedEof = true;
            responseBodyComplete();
        }
        return read;
    }

    @Override
    public final void close() {
        if (closed) return;
        if (!reachedEof) responseBodyComplete();
        closed = true;
    }

    public EofTrackingSource(Http1Codec delegate) {
        super(delegate);
    }
}
