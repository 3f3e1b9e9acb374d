package unnamed;

public final class ResumingContinuation extends Continuation2 {
    public Object result;
    public int label;
    public final ResumeTarget target;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of label marks a resumed call, then target.resume is entered again with
        // this continuation.
        label |= Integer.MIN_VALUE;
        return this.target.resume(null, this);
    }

    public ResumingContinuation(ResumeTarget target, Continuation2 continuation) {
        super(continuation);
        this.target = target;
    }
}
