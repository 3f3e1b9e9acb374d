// Stands in for work-runtime's constraint-state callback in NetworkRequestConstraintController.track
// (kind 7): the first state a network callback reports cancels the timeout job, and every state
// goes to the flow.
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.Job;

public final class LambdaCallback implements Function1<Object, Unit> {
    public final Job job;
    public final int kind;
    public final ProducerCoroutine producer;

    public LambdaCallback(Job job, int kind, ProducerCoroutine producer) {
        this.job = job;
        this.kind = kind;
        this.producer = producer;
    }

    @Override
    public Unit invoke(Object state) {
        job.cancel((CancellationException) null);
        producer.trySendValue(state);
        return Unit.INSTANCE;
    }
}
