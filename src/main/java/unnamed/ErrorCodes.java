package unnamed;

/**
 * Small shared helpers of the engine.
 */
public final class ErrorCodes {
    private ErrorCodes() {
    }

    /** A pair, as kotlin's `a to b`. */
    public static QueryParam create(Object first, Object second) {
        return new QueryParam(first, second);
    }
}
