/*
 * Checked exception built from a single message string and nothing else.
 */
package com.garvonex.usu.engine.hls;

public final class BadPlaylist extends Exception {
    public BadPlaylist(String message) {
        super(message);
    }
}
