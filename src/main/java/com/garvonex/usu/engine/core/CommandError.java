/*
 * Checked exception whose output field keeps the command's output, which is also its message.
 */
package com.garvonex.usu.engine.core;

public final class CommandError extends Exception {
    public final String output;

    public CommandError(String output) {
        super(output);
        this.output = output;
    }
}
