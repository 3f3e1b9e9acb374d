package unnamed;

public final class TaskContinuation2 extends Continuation2 {
    public Object result;
    public int label;
    public final MediaFileHandler owner;

    public TaskContinuation2(MediaFileHandler mediaFileHandler, Continuation2 continuation2) {
        super(continuation2);
        this.owner = mediaFileHandler;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return this.owner.runFileAction(null, null, this);
    }
}
