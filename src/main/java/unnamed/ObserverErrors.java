/*
 * fail always throws IllegalStateException and never returns, marking a dispatch path that must
 * not be reached.
 */
package unnamed;

/**
 * The shrunk build has no observer types, so reaching an observer during dispatch is a bug.
 */
public final class ObserverErrors {
    private ObserverErrors() {
    }

    public static void fail() {
        throw new IllegalStateException("No observer can be dispatched to in this build");
    }
}
