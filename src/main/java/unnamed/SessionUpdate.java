/*
 * A Runnable that carries the new value and, when run on the primary handler's thread, stores it
 * as the state's primaryId; secondaryId is left as it is.
 */
package unnamed;

/** Posted to the primary handler: the primary copy of the session state takes the new value. */
public final class SessionUpdate implements Runnable {
    public final SessionState state;
    public final Integer value;
    public final int kind;

    public SessionUpdate(SessionState state, Integer value, int kind) {
        this.state = state;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        state.primaryId = value;
    }
}
