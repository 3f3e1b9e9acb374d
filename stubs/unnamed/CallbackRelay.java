// Stands in for the library callback wrapper behind DispatchTask kind 1 (R8 merged it): it holds
// the receiver the (code, payload) pair goes to.
package unnamed;

public final class CallbackRelay {
    public final Object target;

    public CallbackRelay(Object target) {
        this.target = target;
    }
}
