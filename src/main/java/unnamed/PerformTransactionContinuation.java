/*
 * The state object of the suspending performTransaction: its fields keep that method's locals and
 * resume point across suspensions.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PerformTransactionContinuation extends ContinuationImpl {
    public DatabaseTransactionRunner outerSeries;
    public StepState stepState;
    public final DatabaseTransactionRunner outer;
    public Object result;
    public int label;

    public PerformTransactionContinuation(DatabaseTransactionRunner databaseTransactionRunner,
            Continuation continuation) {
        super(continuation);
        this.outer = databaseTransactionRunner;
    }

    @Override
    public final Object invokeSuspend(Object series) {
        this.result = series;
        // Sets the top bit so label turns negative, then re-enters performTransaction with this
        // object, which carries the resumed result.
        this.label |= Integer.MIN_VALUE;
        // performTransaction returns either a suspension marker or its final result, and
        // invokeSuspend hands that back to the resuming machinery unchanged.
        return this.outer.performTransaction(null, null, this);
    }
}
