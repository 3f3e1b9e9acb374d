/*
 * Serves as a completion handler that receives the failure cause, or null when the job ended
 * normally. Every invocation lowers JobCounter by one whatever the kind or cause, so it must be
 * registered exactly once per counted job.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * What runs when a NetworkSyncer job ends, however it ends: kind 4 takes it off JobCounter.
 * owner is the captured value of the lambda, unused by kind 4.
 */
public final class JobFinishedAction implements Function1<Throwable, Unit> {
    public final Object owner;
    public final int kind;

    public JobFinishedAction(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public Unit invoke(Throwable cause) {
        JobCounter.count.decrementAndGet();
        return Unit.INSTANCE;
    }
}
