package unnamed;

/**
 * One callback object whose role is chosen by kind; target is what it captured (kind 9: the
 * activity's main handler).
 */
public final class Watcher {
    public final int kind;
    public final Object target;

    public Watcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
