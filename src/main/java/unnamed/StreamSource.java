/*
 * Provides okio-style reads into a Buffer from one of two inputs, chosen by kind. For kind 0,
 * every read and close of the wrapped source runs between enter() and exit() on the AsyncTimeout,
 * and an elapsed timeout turns a normal result or an IOException into a timeout exception. Any
 * other kind copies bytes from a blocking stream straight into the sink's tail segment and updates
 * the sink size itself. timeout() and toString() follow the same split, and checked exceptions
 * leave through sneakyThrow.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import kotlin.Unit;
import kotlin.text.StringsKt;

import okio.Timeout;

/**
 * Kind 0 wraps another StreamSource with the AsyncTimeout. Other kinds read an InputStream into
 * Buffer segments, with `delegate` as the timeout.
 */
public final class StreamSource implements Source {
    public final int kind;
    /**
     * Kind 0: the AsyncTimeout. Other kinds: the InputStream that is read from and closed.
     */
    public final Object input;
    /**
     * Kind 0: the StreamSource that reads pass through to. Other kinds: the Timeout checked before
     * each read.
     */
    public final Object delegate;

    public StreamSource(Object input, int kind, Object delegate) {
        this.kind = kind;
        this.input = input;
        this.delegate = delegate;
    }

    @Override
    public final long read(Buffer sink, long byteCount) {
        try {
            switch (this.kind) {
                case 0: {
                    AsyncTimeout timeout = (AsyncTimeout) this.input;
                    StreamSource streamSource = (StreamSource) this.delegate;
                    // enter() starts the timeout before delegating. After a normal read, a true exit()
                    // turns the result into timeout.newTimeoutException(null).
                    timeout.enter();
                    long result;
                    try {
                        try {
                            // Lets the IOException handler compile; the delegate declares no checked exceptions.
                            if (false) {
                                throw (IOException) null;
                            }
                            result = streamSource.read(sink, byteCount);
                        } catch (IOException e) {
                            // If exit() reports an elapsed timeout, the IOException becomes the
                            // cause of a timeout exception. Otherwise it is rethrown as it is.
                            throw timeout.exit() ? timeout.newTimeoutException(e) : e;
                        }
                    } catch (Throwable e) {
                        // Runs exit() for every throwable leaving the inner try, then rethrows it.
                        timeout.exit();
                        throw e;
                    }
                    if (timeout.exit()) {
                        throw timeout.newTimeoutException(null);
                    }
                    return result;
                }
                default:
                    // A request for zero bytes returns 0 without touching the stream or the
                    // timeout. A negative count is reported through ErrorLog.
                    if (byteCount == 0) {
                        return 0L;
                    }
                    if (byteCount < 0) {
                        ErrorLog.illegalArgument("byteCount < 0: " + byteCount);
                        return 0L;
                    }
                    try {
                        ((Timeout) this.delegate).throwIfReached();
                        // writableSegment(1) returns a tail segment with at least one free byte,
                        // adding a new segment if needed.
                        BufferSegment segment = sink.writableSegment(1);
                        // Reads no further than the segment end. With limit at 8000 and byteCount at 1000, at
                        // most 192 bytes are read.
                        int maxToRead = (int) Math.min(byteCount, 8192 - segment.limit);
                        int bytesRead = ((InputStream) this.input).read(segment.data, segment.limit, maxToRead);
                        if (bytesRead == -1) {
                            // At end of input, a segment that writableSegment(1) left empty is recycled
                            // and the sink head restored; -1 is returned either way.
                            if (segment.pos != segment.limit) {
                                return -1L;
                            }
                            sink.head = segment.pop();
                            SegmentPool.recycle(segment);
                            return -1L;
                        }
                        // The bytes read extend both the segment limit and the sink size by the
                        // same count, which keeps the two in step.
                        segment.limit += bytesRead;
                        long j3 = bytesRead;
                        sink.size += j3;
                        return j3;
                    } catch (AssertionError e2) {
                        // An AssertionError that has a cause and whose message contains
                        // "getsockname failed" is rethrown as an IOException, so callers handle it
                        // as an I/O failure. Any other AssertionError propagates unchanged.
                        if (e2.getCause() != null) {
                            String message = e2.getMessage();
                            if (message != null ? StringsKt.contains(message, "getsockname failed", false) : false) {
                                throw new IOException(e2);
                            }
                        }
                        throw e2;
                    }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final void close() {
        try {
            switch (this.kind) {
                case 0: {
                    AsyncTimeout timeout = (AsyncTimeout) this.input;
                    StreamSource streamSource = (StreamSource) this.delegate;
                    timeout.enter();
                    try {
                        try {
                            // Lets the IOException handler compile; the delegate declares no checked exceptions.
                            if (false) {
                                throw (IOException) null;
                            }
                            streamSource.close();
                            Unit unit = Unit.INSTANCE;
                        } catch (IOException e) {
                            throw timeout.exit() ? timeout.newTimeoutException(e) : e;
                        }
                    } catch (Throwable e) {
                        timeout.exit();
                        throw e;
                    }
                    if (timeout.exit()) {
                        throw timeout.newTimeoutException(null);
                    }
                    return;
                }
                default:
                    ((InputStream) this.input).close();
                    return;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final Timeout timeout() {
        switch (this.kind) {
            case 0:
                return (AsyncTimeout) this.input;
            default:
                return (Timeout) this.delegate;
        }
    }

    @Override
    public final String toString() {
        // Kind 0 nests the wrapped source's own toString inside "AsyncTimeout.source(...)".
        switch (this.kind) {
            case 0:
                return "AsyncTimeout.source(" + ((StreamSource) this.delegate) + ")";
            default:
                return "source(" + ((InputStream) this.input) + ")";
        }
    }

    // Rethrows checked I/O exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
