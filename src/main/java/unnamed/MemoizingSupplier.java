/*
 * Caches the first result of a delegate supplier and returns it on every later call. The delegate
 * runs at most once per instance, but because the lock, flag and value are transient, a
 * deserialized copy calls the delegate again.
 */
package unnamed;

import java.io.Serializable;

public final class MemoizingSupplier implements ValueSupplier, Serializable {
    public transient Object lock = new Object();
    public final ValueSupplier delegate;
    public transient volatile boolean initialized;
    public transient Object value;

    public MemoizingSupplier(ValueSupplier delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object get() {
        if (!this.initialized) {
            Object lock = this.lock;
            synchronized (lock){
                // Checking again under the lock lets threads that waited behind the first caller
                // reuse its result instead of calling the delegate a second time.
                if (!this.initialized) {
                    // If the delegate throws, initialized stays false and the next get tries
                    // again.
                    Object t = this.delegate.get();
                    this.value = t;
                    // initialized is volatile and is written after value, so a thread that sees it
                    // true also sees the value without taking the lock.
                    this.initialized = true;
                    return t;
                }
            }
        }

        return this.value;
    }

    // The lock is transient, so a deserialized supplier gets a new one.
    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        in.defaultReadObject();
        this.lock = new Object();
    }

    @Override
    public final String toString() {
        // Before the first get this shows the delegate, and after it the cached value, for example
        // "Suppliers.memoize(<supplier that returned 42>)".
        Object value = this.initialized ? (Object) ("<supplier that returned " + this.value + ">") : (Object) this.delegate;
        return "Suppliers.memoize(" + value + ")";
    }
}
