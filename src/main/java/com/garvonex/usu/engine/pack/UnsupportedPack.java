package com.garvonex.usu.engine.pack;

/**
 * Message only; no cause or extra fields are kept.
 */
public final class UnsupportedPack extends Exception {
    public UnsupportedPack(String message) {
        super(message);
    }
}
