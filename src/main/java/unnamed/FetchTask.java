/*
 * Executes a prepared OkHttp call synchronously and reads the whole body into a byte array,
 * returning a FetchResult with the status, buffer, byte count and a response snapshot. Each
 * failure in the paths below becomes a FetchError with diagnostics. I/O failures map to timeout or
 * io errors, but when the call was cancelled the cancel token's abort error is thrown instead; for
 * a timeout, an interrupted thread also gives the abort error. Non-2xx responses record
 * Retry-After values, up to 1024 peeked body bytes and server headers. The body buffer grows
 * toward maxBytes, and BodyValidator checks the count against Content-Length and Content-Range.
 */
package unnamed;

import com.garvonex.usu.engine.net.FetchError;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Arrays;

import kotlin.jvm.functions.Function0;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class FetchTask implements Function0<Object> {
    public final Call request;
    public final CancelToken cancel;
    public final UrlSource source;
    public final String url;
    public final StatusPolicy statusCheck;
    public final int maxBytes;
    public final BufferLimiter buffers;
    public final Delayer progress;
    public final RequestBuilder context;

    public FetchTask(Call request, CancelToken cancel, UrlSource source, String url,
            StatusPolicy statusCheck, int maxBytes, BufferLimiter buffers,
            Delayer progress, RequestBuilder context) {
        this.request = request;
        this.cancel = cancel;
        this.source = source;
        this.url = url;
        this.statusCheck = statusCheck;
        this.maxBytes = maxBytes;
        this.buffers = buffers;
        this.progress = progress;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        try {
            // Written back to buffers once reading ends, whether the loop finished or threw.
            Integer idle = -1;
            Response response;
            try {
                // lets both catch clauses below compile
                if (false) {
                    throw (InterruptedIOException) null;
                }
                // OkHttp's execute blocks the calling thread until the response headers arrive or
                // the call fails.
                response = request.execute();
            } catch (InterruptedIOException e) {
                // A timeout is reported only when the wait ended on its own; a cancelled call or
                // interrupted thread yields the abort error, so callers can tell a cancel from a
                // timeout.
                if (!request.isCanceled() && !Thread.currentThread().isInterrupted()) {
                    FetchError error = new FetchError("timeout", 0, null, 0L, 12);
                    error.causeDetail = FetchDiagnostics.describeFailure(e, false);
                    error.backoff = FetchDiagnostics.failureSnapshot(source, url, error.causeDetail, 0L);
                    throw error;
                }
                throw RequestBuilder.abortError(cancel);
            } catch (IOException e) {
                if (request.isCanceled()) {
                    throw RequestBuilder.abortError(cancel);
                }
                FetchError error = new FetchError("io: ".concat(e.getClass().getSimpleName()), 0, null, 0L, 12);
                error.causeDetail = FetchDiagnostics.describeFailure(e, false);
                error.backoff = FetchDiagnostics.failureSnapshot(source, url, error.causeDetail, 0L);
                throw error;
            }
            FetchResult result;
            try {
                int code = response.code();
                String empty = "";
                // Any code outside 200..299 fails here; e.g. 304 and 404 are errors, 206 passes.
                if (!(200 <= code && code < 300)) {
                    FetchError error = new FetchError("status " + response.code(), response.code(), null,
                            RetryHeaders.parse(6, response.header("Retry-After")), 4);
                    error.retryAfterHint = RetryHeaders.parse(2, response.header("Retry-After"));
                    error.sourceName = source.name;
                    String label = (String) context.method;
                    error.requestLabel = label;
                    byte[] peeked;
                    try {
                        // Peeking reads at most 1024 bytes without consuming the body; a read
                        // failure gives an empty array so the status error is still thrown.
                        peeked = response.peekBody(1024L).bytes();
                    } catch (IOException ignored) {
                        peeked = new byte[0];
                    }
                    String bodyText = new String(peeked, TextCharsets.DEFAULT);
                    String server = response.header("Server");
                    String serverText = server == null ? "" : server;
                    String contentType = response.header("Content-Type");
                    error.bodySummary = FetchDiagnostics.summarizeBody(bodyText, serverText, contentType == null ? "" : contentType);
                    error.backoff = FetchDiagnostics.responseSnapshot(response, peeked, source, url, System.currentTimeMillis(), peeked.length);
                    throw error;
                }
                // Reached only for 2xx codes.
                statusCheck.invoke(code);
                String lengthHeader = response.header("Content-Length");
                Long parsedLength;
                long contentLength;
                // A missing or non-numeric Content-Length becomes -1, meaning unknown.
                if (lengthHeader != null && (parsedLength = NumberParsing.parseLongOrNull(lengthHeader)) != null) {
                    contentLength = parsedLength;
                } else {
                    contentLength = -1L;
                }
                String contentRange = response.header("Content-Range");
                ResponseBody body = response.body();
                if (body == null) {
                    throw new FetchError("no body", response.code(), null, 0L, 12);
                }
                // Preallocates exactly Content-Length when it lies in 1..maxBytes, else starts at
                // 262144 bytes; e.g. length 5000 allocates 5000, an unknown length allocates
                // 262144. If maxBytes is below 262144 the first buffer already exceeds it, and
                // filling it throws too large.
                byte[] buffer = new byte[1L <= contentLength && contentLength <= maxBytes ? (int) contentLength : 262144];
                // Set to 1 while the body is read; the finally block restores -1 even when reading
                // throws.
                buffers.set(1);
                int received;
                try {
                    InputStream stream = body.source().inputStream();
                    received = 0;
                    while (true) {
                        // grow the buffer, doubling up to maxBytes
                        if (received == buffer.length) {
                            if (buffer.length >= maxBytes) {
                                FetchError error = new FetchError("too large", response.code(), "bad_body", 0L, 8);
                                error.backoff = FetchDiagnostics.responseSnapshot(response, buffer, source, url, System.currentTimeMillis(), received);
                                throw error;
                            }
                            buffer = Arrays.copyOf(buffer, Math.min(maxBytes, buffer.length * 2));
                        }
                        int read;
                        try {
                            // Reads into the free tail of the buffer; -1 at end of stream ends the
                            // loop.
                            read = stream.read(buffer, received, buffer.length - received);
                        } catch (InterruptedIOException e) {
                            if (!request.isCanceled() && !Thread.currentThread().isInterrupted()) {
                                FetchError error = new FetchError("timeout", 0, null, 0L, 12);
                                // Passes true and the bytes received so far, where the handlers
                                // around execute pass false and 0.
                                error.causeDetail = FetchDiagnostics.describeFailure(e, true);
                                error.backoff = FetchDiagnostics.failureSnapshot(source, url, error.causeDetail, received);
                                throw error;
                            }
                            throw RequestBuilder.abortError(cancel);
                        } catch (IOException e) {
                            if (request.isCanceled()) {
                                throw RequestBuilder.abortError(cancel);
                            }
                            FetchError error = new FetchError("io: " + e.getClass().getSimpleName(), 0, null, 0L, 12);
                            error.causeDetail = FetchDiagnostics.describeFailure(e, true);
                            error.backoff = FetchDiagnostics.failureSnapshot(source, url, error.causeDetail, received);
                            throw error;
                        }
                        if (read < 0) {
                            break;
                        }
                        received += read;
                        // Each chunk size is reported with the total, or 0 when Content-Length is
                        // unknown or zero.
                        progress.invoke(read, contentLength > 0L ? contentLength : 0L);
                    }
                } finally {
                    buffers.set(idle);
                }
                kotlin.text.Regex rangePattern = BodyValidator.CONTENT_RANGE;
                int finalCode = response.code();
                long receivedLength = received;
                String problem = BodyValidator.check(finalCode, contentRange, contentLength > 0L ? contentLength : 0L, receivedLength);
                // BodyValidator returns an empty string when the body passes; any text names the
                // problem.
                if (problem.length() > 0) {
                    FetchError error = new FetchError("bad body: " + problem, response.code(), "bad_body", 0L, 8);
                    error.bodyProblem = problem;
                    error.receivedBytes = receivedLength;
                    kotlin.text.MatchResult match = BodyValidator.CONTENT_RANGE.matchEntire(TextOps.trimmed(contentRange != null ? contentRange : empty).toString());
                    String totalText;
                    Long parsedTotal;
                    long expected;
                    // The expected size is the third capture group of the Content-Range match when
                    // it parses, else Content-Length with -1 clamped to 0.
                    if (match != null && (totalText = match.getGroupValues().get(3)) != null
                            && (parsedTotal = NumberParsing.parseLongOrNull(totalText)) != null) {
                        expected = parsedTotal;
                    } else {
                        expected = Math.max(0L, contentLength);
                    }
                    error.expectedBytes = expected;
                    error.backoff = FetchDiagnostics.responseSnapshot(response, buffer, source, url, System.currentTimeMillis(), received);
                    throw error;
                }
                result = new FetchResult(response.code(), buffer, received,
                        FetchDiagnostics.responseSnapshot(response, buffer, source, url, System.currentTimeMillis(), received));
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    // Kotlin's closeFinally closes the response and attaches any close failure to
                    // the pending error as suppressed, so the original error is what propagates.
                    kotlin.io.CloseableKt.closeFinally(response, e);
                }
            }
            // Reached only on success, after the body stream has been read to its end.
            response.close();
            return result;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Generic erasure makes the cast to T unchecked, so any Throwable, checked IOException
     * included, leaves invoke without being wrapped or declared.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
