package unnamed;

public final class ResumableCall extends Continuation2 {
    public Object firstArg;
    public Object secondArg;
    public PendingStep stateMachine;
    public int resumeFlags;

    public Object result;

    public final SuspendingOperation owner;

    public ResumableCall(SuspendingOperation owner, Continuation2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit marks this as a resumption. execute then continues from the stored state,
        // with result holding the resumed value.
        this.resumeFlags |= Integer.MIN_VALUE;
        return this.owner.execute(null, this);
    }
}
