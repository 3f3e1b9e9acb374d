package unnamed;

import java.io.IOException;
import java.io.InputStream;

import kotlin.Unit;
import kotlin.text.StringsKt;

/**
 * Kind 0 wraps another StreamSource with the gv1 timeout. Other kinds read an InputStream into
 * Buffer2 segments, with `delegate` as the timeout.
 */
public final class StreamSource implements mv1 {
    public final int kind;
    public final Object input;
    public final Object delegate;

    public StreamSource(Object input, int kind, Object delegate) {
        this.kind = kind;
        this.input = input;
        this.delegate = delegate;
    }

    @Override
    public final long read2(Buffer2 sink, long byteCount) {
        try {
            switch (this.kind) {
                case 0: {
                    gv1 timeout = (gv1) this.input;
                    StreamSource streamSource = (StreamSource) this.delegate;
                    // h() starts the timeout before delegating. After a normal read, a true i()
                    // turns the result into timeout.k(null).
                    timeout.h();
                    long result;
                    try {
                        try {
                            // Lets the IOException handler compile; the delegate declares no checked exceptions.
                            if (false) {
                                throw (IOException) null;
                            }
                            result = streamSource.read2(sink, byteCount);
                        } catch (IOException e) {
                            throw timeout.i() ? timeout.k(e) : e;
                        }
                    } catch (Throwable e) {
                        timeout.i();
                        throw e;
                    }
                    if (timeout.i()) {
                        throw timeout.k(null);
                    }
                    return result;
                }
                default:
                    // A zero count returns 0 without touching the stream. A negative count is
                    // logged and also returns 0.
                    if (byteCount == 0) {
                        return 0L;
                    }
                    if (byteCount < 0) {
                        ErrorLog.f(ErrorLogger.g(byteCount, "byteCount < 0: "));
                        return 0L;
                    }
                    try {
                        ((b22) this.delegate).f();
                        gp1 segment = sink.u(1);
                        // Reads no further than the segment end. With c at 8000 and byteCount at 1000, at
                        // most 192 bytes are read.
                        int maxToRead = (int) Math.min(byteCount, 8192 - segment.c);
                        int bytesRead = ((InputStream) this.input).read(segment.a, segment.c, maxToRead);
                        if (bytesRead == -1) {
                            // At end of input, a segment that u(1) left empty is returned to jp1
                            // and the sink head restored; -1 is returned either way.
                            if (segment.b != segment.c) {
                                return -1L;
                            }
                            sink.j = segment.a();
                            jp1.a(segment);
                            return -1L;
                        }
                        segment.c += bytesRead;
                        long j3 = bytesRead;
                        // The segment limit and the sink size are advanced together by the same
                        // count.
                        sink.k += j3;
                        return j3;
                    } catch (AssertionError e2) {
                        if (e2.getCause() != null) {
                            String message = e2.getMessage();
                            // Only an AssertionError with a cause and a "getsockname failed"
                            // message becomes an IOException. All others propagate unchanged.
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
                    gv1 timeout = (gv1) this.input;
                    StreamSource streamSource = (StreamSource) this.delegate;
                    timeout.h();
                    try {
                        try {
                            // Lets the IOException handler compile; the delegate declares no checked exceptions.
                            if (false) {
                                throw (IOException) null;
                            }
                            streamSource.close();
                            Unit unit = Unit.INSTANCE;
                        } catch (IOException e) {
                            throw timeout.i() ? timeout.k(e) : e;
                        }
                    } catch (Throwable e) {
                        timeout.i();
                        throw e;
                    }
                    if (timeout.i()) {
                        throw timeout.k(null);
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
    public final b22 timeout() {
        switch (this.kind) {
            case 0:
                return (gv1) this.input;
            default:
                return (b22) this.delegate;
        }
    }

    @Override
    public final String toString() {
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
