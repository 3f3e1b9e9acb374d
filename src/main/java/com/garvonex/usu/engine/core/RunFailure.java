package com.garvonex.usu.engine.core;

import java.util.Map;

import unnamed.EmptyArgs;

/**
 * Failure of the fetch engine, together with the request involved.
 */
public final class RunFailure extends Exception {
    public final String reason, url;
    public final String method;
    public final Map headers;
    public final String body;

    // Bits in [defaults] select the default value for method (8), headers (0x10) and body (0x40).
    public RunFailure(String reason, String url, Throwable cause,
                      String method,
                      Map headers,
                      String body, int defaults) {
        super(reason, cause);
        // Each defaults bit overrides its argument; for example defaults 0x18 gives method "" and
        // empty headers, while body stays as passed.
        if ((defaults & 8) != 0) {
            method = "";
        }
        this.reason = reason;
        this.url = url;
        this.method = method;
        this.headers = (defaults & 0x10) != 0 ? EmptyArgs.EMPTY : headers;
        this.body = (defaults & 0x40) != 0 ? "" : body;
    }
}
