/*
 * target is stored as Object, so users must check or cast it before use.
 */
package unnamed;

/** A host whose target is a WrappedCallback only when it has one; IndexedRunnable casts it. */
public final class WrappedCallbackHost implements CallbackHost {
    public final Object target;

    public WrappedCallbackHost(Object target) {
        this.target = target;
    }
}
