package com.garvonex.usu.engine.pack;

/**
 * Message only; no cause or extra fields are kept.
 */
public final class EmptyPack extends Exception {
    public EmptyPack(String message) {
        super(message);
    }
}
