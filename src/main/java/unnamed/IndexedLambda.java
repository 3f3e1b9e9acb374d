package unnamed;

/**
 * Supplier lambdas R8 merged into one class. Kind 15 is the wall clock in ms, the clock exit
 * records are stamped with.
 */
public final class IndexedLambda implements ValueSupplier {
    public final int kind;

    public IndexedLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public Object get() {
        if (kind != 15) {
            throw new IllegalStateException("No supplier of kind " + kind);
        }
        return System.currentTimeMillis();
    }
}
