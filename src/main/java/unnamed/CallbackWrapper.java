/*
 * Adapts an action that takes a cause to the form of a completion handler, so it can be registered
 * on a job.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A job completion handler that hands the cause on to action (kind 4, the only one used).
 */
public final class CallbackWrapper implements Function1<Throwable, Unit> {
    /**
     * Kept as given; invoke behaves the same whatever its value.
     */
    public final int kind;
    public final Function1<Throwable, Unit> action;

    public CallbackWrapper(int kind, Function1<Throwable, Unit> action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public Unit invoke(Throwable cause) {
        // cause is null when the job completed normally, and the action is called in both cases.
        action.invoke(cause);
        return Unit.INSTANCE;
    }
}
