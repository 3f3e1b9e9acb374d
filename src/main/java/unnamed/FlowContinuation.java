package unnamed;

/**
 * Holds collectState's resume state; `result` keeps the value delivered on resume.
 */
public final class FlowContinuation extends Continuation2 {
    public Object result;
    public int label;
    public final NetworkMonitor owner;

    public FlowContinuation(NetworkMonitor networkMonitor, Continuation2 continuation2) {
        super(continuation2);
        this.owner = networkMonitor;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return this.owner.collectState(this);
    }
}
