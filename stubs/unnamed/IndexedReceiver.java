// Stands in for the library callback DispatchTask kind 1 hands a (code, payload) pair to.
package unnamed;

public interface IndexedReceiver {
    void deliver(int code, Object payload);
}
