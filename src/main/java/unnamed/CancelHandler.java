/*
 * Gives a cancellation callback that, for its one supported kind, hands a permit back to its pool.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Cancellation handlers R8 merged into one class. Kind 2 releases a permit whose waiter was
 * cancelled while the permit was being handed over, so the slot is not lost.
 */
public final class CancelHandler implements Function1<Throwable, Unit> {
    public final int kind;
    public final Permit permit;

    public CancelHandler(int kind, Permit permit) {
        this.kind = kind;
        this.permit = permit;
    }

    @Override
    public Unit invoke(Throwable cause) {
        // Any other kind fails with an exception rather than silently doing nothing.
        if (kind != 2) {
            throw new IllegalStateException("No handler of kind " + kind);
        }
        // The cause is not looked at, so every call releases one permit.
        permit.release();
        return Unit.INSTANCE;
    }
}
