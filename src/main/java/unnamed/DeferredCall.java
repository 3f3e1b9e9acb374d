/*
 * Holds a value until run, then calls success with it on owner.target cast to ResultWrapper, on
 * whichever thread runs it.
 */
package unnamed;

/** Passes a success on to the wrapped result, on the thread it is posted to (kind 23). */
public final class DeferredCall implements Runnable {
    public final ResultWrapper owner;
    public final int kind;
    public final Object value;

    public DeferredCall(ResultWrapper owner, int kind, Object value) {
        this.owner = owner;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void run() {
        ((ResultWrapper) owner.target).success(value);
    }
}
