/*
 * Holds one command name and its payload as an immutable pair; nothing here rejects null for
 * either field.
 */
package unnamed;

/** A command for the handlers of a HandlerRegistry, with its payload (CoroutineBlock kind 8). */
public final class HandlerCall {
    public final String command;
    public final Object payload;

    public HandlerCall(String command, Object payload) {
        this.command = command;
        this.payload = payload;
    }
}
