/*
 * Checked exception that holds nothing beyond the message it is given.
 */
package com.garvonex.usu.engine.hls;

public final class BadKey extends Exception {
    public BadKey(String message) {
        super(message);
    }
}
