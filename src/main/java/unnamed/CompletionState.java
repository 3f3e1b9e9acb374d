/*
 * Holds a failed state's cause and a handled flag stored as a volatile int. The flag's field
 * offset is looked up once, by reflection, when the class loads.
 */
package unnamed;

/**
 * kotlinx's CompletedExceptionally under the name AbstractCoroutine gives it: the failed final
 * state of a job, with its cause and whether that cause was handled (1) or not (0).
 */
public class CompletionState {
    public static final long handledOffset;

    static {
        try {
            // A missing field fails class loading with ExceptionInInitializerError.
            handledOffset = Atomics.unsafe.objectFieldOffset(CompletionState.class.getDeclaredField("handled"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public final Throwable cause;
    public volatile int handled;

    public CompletionState(Throwable cause, boolean handled) {
        this.cause = cause;
        this.handled = handled ? 1 : 0;
    }
}
