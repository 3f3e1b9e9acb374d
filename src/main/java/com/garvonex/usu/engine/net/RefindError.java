package com.garvonex.usu.engine.net;

import unnamed.GrantSource;

public final class RefindError extends Exception {
    public final String message;
    public final Long itemId;
    public final String detail;
    public final GrantSource source;

    /** The code alone: no id, the default source, no detail. */
    public RefindError(String message) {
        this(message, null, null, null, 14);
    }

    /** A null source stands for the default one. */
    public RefindError(String message, Long itemId, GrantSource source) {
        this(message, itemId, source, null, source == null ? 12 : 8);
    }

    public RefindError(String message, Long itemId, GrantSource source, String detail) {
        this(message, itemId, source, detail, source == null ? 4 : 0);
    }

    // Bits in [defaults] select the default value for itemId (2), source (4) and detail (8).
    public RefindError(String message, Long itemId, GrantSource source, String detail, int defaults) {
        super(message);
        // Bit 2 sets itemId to null, bit 4 picks GrantSource.DEFAULT and bit 8 sets detail to "".
        // For example, defaults 14 keeps only the message.
        if ((defaults & 2) != 0) {
            itemId = null;
        }
        if ((defaults & 4) != 0) {
            source = GrantSource.DEFAULT;
        }
        this.message = message;
        this.itemId = itemId;
        this.source = source;
        this.detail = (defaults & 8) != 0 ? "" : detail;
    }
}
