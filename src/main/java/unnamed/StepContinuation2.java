package unnamed;

/**
 * Holds checkConnectivity's resume state; `result` keeps the value delivered on resume.
 */
public final class StepContinuation2 extends Continuation2 {
    public Object result;
    public int label;
    public final LinkApiClient owner;

    public StepContinuation2(LinkApiClient linkApiClient, Continuation2 continuation2) {
        super(continuation2);
        this.owner = linkApiClient;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return this.owner.checkConnectivity(this);
    }
}
