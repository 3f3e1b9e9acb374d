package unnamed;

/**
 * kotlin's lazy value (SynchronizedLazyImpl) under R8's name. The fetch client builds one from a
 * Watcher and drops it, so the value is never made; Watcher is no Function0 here, so kotlin's own
 * class cannot take it.
 */
public final class sz1 {
    public final Watcher initializer;

    public sz1(Watcher initializer) {
        this.initializer = initializer;
    }
}
