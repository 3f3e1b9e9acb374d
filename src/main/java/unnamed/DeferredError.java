/*
 * Holds an error's code, message and details until run, then reports them through error on
 * owner.target cast to ResultWrapper. The cast throws if target is anything else.
 */
package unnamed;

/** Passes an error on to the wrapped result, on the thread it is posted to (kind 1). */
public final class DeferredError implements Runnable {
    public final ResultWrapper owner;
    public final String code;
    public final String message;
    public final Object details;
    public final int kind;

    public DeferredError(ResultWrapper owner, String code, String message, Object details, int kind) {
        this.owner = owner;
        this.code = code;
        this.message = message;
        this.details = details;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((ResultWrapper) owner.target).error(code, message, details);
    }
}
