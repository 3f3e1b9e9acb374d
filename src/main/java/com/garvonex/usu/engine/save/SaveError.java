/*
 * IOException for a failed save, carrying a message and the underlying cause.
 */
package com.garvonex.usu.engine.save;

import java.io.IOException;

public final class SaveError extends IOException {
    public SaveError(String message, Throwable cause) {
        super(message, cause);
    }
}
