/*
 * The three default methods forward in a ring, call to invoke to execute and back to call, so an
 * implementation that overrides none of them recurses until the stack overflows.
 */
package unnamed;

/**
 * A function object of no arguments; kinded implementations choose their body by kind.
 * Callers and implementations use three names for the one call, so each defaults to the next:
 * an implementation overrides exactly one of them and the other two reach it.
 */
public interface Invocable {
    default Object call() {
        return invoke();
    }

    default Object invoke() {
        return execute();
    }

    default Object execute() {
        return call();
    }
}
