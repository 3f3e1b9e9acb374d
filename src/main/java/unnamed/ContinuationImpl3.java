package unnamed;

public final class ContinuationImpl3 extends Continuation2 {
    public DatabaseTransactionRunner outerSeries;
    public StepState stepState;
    public final DatabaseTransactionRunner outer;
    public Object result;
    public int label;

    public ContinuationImpl3(DatabaseTransactionRunner databaseTransactionRunner,
            Continuation2 continuation) {
        super(continuation);
        this.outer = databaseTransactionRunner;
    }

    @Override
    public final Object invokeSuspend(Object series) {
        this.result = series;
        // Sets the top bit so label turns negative, then re-enters performTransaction with this
        // object, which carries the resumed result.
        this.label |= Integer.MIN_VALUE;
        return this.outer.performTransaction(null, null, this);
    }
}
