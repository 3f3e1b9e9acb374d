package com.garvonex.usu.engine.net;

import java.util.Set;

import unnamed.CollectionUtils;
import unnamed.ContextRunner;
import unnamed.EngineStatsJson;

/** One failed fetch, with request and response details filled in where known.
 *
 *  [reason]: "" for a plain HTTP status, else a named case such as "aborted" or "bad_body".
 *  Details that were not set stay -1 or "". */
public final class FetchError extends Exception {
    public final int statusCode;
    public final String reason;
    public final long contentLength;
    public long timeoutMillis;

    public EngineStatsJson backoff = null;
    public String etag;
    public int retryCount;
    public long rangeStart;
    public String server;
    public String cookie;

    public long bytesTotal = 0;
    public long elapsedMillis = 0;
    public String contentType;
    public int httpStatus;
    public long bytesDone = 0;
    public String finalUrl;
    public boolean resumable = false;
    public String host;
    public String location;

    // Bits in [defaults] select the default value for reason (4) and contentLength (8).
    public FetchError(String message, int statusCode, String reason, long contentLength, int defaults) {
        // Bit 4 sets reason to "", a plain HTTP failure, and bit 8 sets contentLength to 0. For
        // example, defaults 12 with status 404 gives a permanent error.
        this(statusCode, (defaults & 8) != 0 ? 0L : contentLength, message, (defaults & 4) != 0 ? "" : reason);
    }

    public FetchError(int statusCode, long contentLength, String message, String reason) {
        super(message);
        this.statusCode = statusCode;
        this.reason = reason;
        this.contentLength = contentLength;

        // Detail fields start at -1 or "", meaning unknown. Byte counts and elapsed time start at
        // 0.
        httpStatus = -1;
        contentType = "";
        etag = "";
        retryCount = -1;
        finalUrl = "";
        host = "";
        rangeStart = -1L;
        server = "";
        location = "";
        cookie = "";
    }

    public final boolean isAborted() {
        return ContextRunner.areEqual(reason, "aborted");
    }

    public final boolean isBadBody() {
        return ContextRunner.areEqual(reason, "bad_body");
    }

    /** A plain HTTP failure whose status is in [permanentCodes]. */
    public final boolean isPermanent() {
        boolean has;
        // Named failures are never permanent, whatever their status code.
        if (reason.length() == 0) {
            Set set = permanentCodes;
            Integer num = statusCode;
            has = set.contains(num);
        } else {
            has = false;
        }
        return has;
    }

    public final boolean isRateLimited() {
        // Checks statusCode only, so this holds even when reason names a case.
        return statusCode == 429 || statusCode == 503;
    }

    /**
     * Holds boxed Integers, which isPermanent matches against the boxed statusCode.
     */
    public static final Set permanentCodes = CollectionUtils.setOf(new Integer[]{401, 403, 404, 410});

    // ── links and telemetry: what the fetch layer (StatsRegistry) reads and fills in ──

    public String url = "";
    public String code = "";
    public String stage = "";
    public String detail = "";
    public String source = "";
    public String tag = "";
    public java.util.Map extras;

    // ── what the fetch itself (FetchTask) notes of a failure ──

    /** The I/O failure's class and message, or the abort reason. */
    public String causeDetail = "";
    /** An error response's Retry-After in whole seconds (0 without one); -1 without a response. */
    public long retryAfterHint = -1L;
    /** The address of the server that answered (UrlSource.name). */
    public String sourceName = "";
    /** Which configured headers the client sends: "ua_al", "ua", "al" or "none". */
    public String requestLabel = "";
    /** A short account of an error response's body, its Server and Content-Type. */
    public String bodySummary = "";
    /** Why a received body was refused (BodyValidator.check). */
    public String bodyProblem = "";
    public long receivedBytes = -1L;
    public long expectedBytes = -1L;

    /** A transport failure whose cause says the peer reset the connection. */
    public final boolean isConnectionReset() {
        String text = getMessage();
        return statusCode == 0 && text != null && text.toLowerCase(java.util.Locale.ROOT).contains("reset");
    }

    /** A failure a retry cannot mend: a permanent HTTP status or a body that is not what was asked. */
    public final boolean isFatal() {
        return isPermanent() || isBadBody();
    }

    /** The fetch was aborted on purpose (its CancelToken), not failed. */
    public final boolean isCancelled() {
        return isAborted();
    }
}
