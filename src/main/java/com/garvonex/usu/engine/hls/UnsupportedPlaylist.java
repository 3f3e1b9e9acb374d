/*
 * Checked exception with a message only; it adds no state of its own.
 */
package com.garvonex.usu.engine.hls;

public final class UnsupportedPlaylist extends Exception {
    public UnsupportedPlaylist(String message) {
        super(message);
    }
}
