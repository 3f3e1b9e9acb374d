/*
 * A CallbackHost whose callback is fixed at construction and never changes.
 */
package unnamed;

/** A host that holds its callback directly. */
public final class DirectCallbackHost implements CallbackHost {
    public final WrappedCallback target;

    public DirectCallbackHost(WrappedCallback target) {
        this.target = target;
    }
}
