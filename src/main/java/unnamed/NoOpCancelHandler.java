/*
 * A stateless cancellation handler shared through INSTANCE; invoke ignores its cause, null
 * included, changes nothing and always returns Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The cancellation handler for a permit granted at once: no waiter was queued, so a cancellation
 * has nothing to take back.
 */
public final class NoOpCancelHandler implements Function1<Throwable, Unit> {
    public static final NoOpCancelHandler INSTANCE = new NoOpCancelHandler();

    private NoOpCancelHandler() {
    }

    @Override
    public Unit invoke(Throwable cause) {
        return Unit.INSTANCE;
    }
}
