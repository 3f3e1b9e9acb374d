package unnamed;

public final class IndexedRunnable implements Runnable {
    public final int kind;
    public final CallbackHost owner;
    public final int row;
    public final int column;

    public IndexedRunnable(CallbackHost owner, int row, int column, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.row = row;
        this.column = column;
    }

    /**
     * Kind 0 requires owner to be a DirectCallbackHost. Any other kind requires a
     * WrappedCallbackHost whose target is a WrappedCallback. Any other combination throws
     * ClassCastException.
     */
    @Override
    public final void run() {
        int kind = this.kind;
        int column = this.column;
        int row = this.row;
        CallbackHost owner = this.owner;
        switch (kind) {
            case 0:
                ((DirectCallbackHost) owner).target.listener.notifyChanged(row, column);
                return;
            default:
                ((WrappedCallback) ((WrappedCallbackHost) owner).target).listener.notifyChanged(row, column);
                return;
        }
    }
}
