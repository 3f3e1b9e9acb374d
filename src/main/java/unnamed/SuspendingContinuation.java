package unnamed;

public final class SuspendingContinuation extends yo {
    public Object result;
    public int label;
    public final UsuEnginePlugin owner;

    public SuspendingContinuation(UsuEnginePlugin plugin, yo continuation) {
        super(continuation);
        this.owner = plugin;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        // The sign bit in label marks this call to probePage as a resumption.
        this.label |= Integer.MIN_VALUE;
        return this.owner.probePage(null, null, this);
    }
}
