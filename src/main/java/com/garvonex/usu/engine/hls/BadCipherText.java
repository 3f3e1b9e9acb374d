/*
 * Checked exception carrying only a message, with no cause or extra fields.
 */
package com.garvonex.usu.engine.hls;

public final class BadCipherText extends Exception {
    public BadCipherText(String message) {
        super(message);
    }
}
