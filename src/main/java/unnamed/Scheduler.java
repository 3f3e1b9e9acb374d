/*
 * Computes the Unsafe field offset of isCompleted once, during class initialization, so the flag
 * can be read through Unsafe as well as through ordinary volatile access.
 */
package unnamed;

/**
 * The event loop as DelayedTask sees it: a task is not queued on a loop that has completed, and
 * the flag is read through Unsafe at completedOffset.
 */
public class Scheduler {
    /** Read by DelayedTask only so this class is initialized before completedOffset is used. */
    public static int initMarker;
    public static final long completedOffset = offsetOf("isCompleted");

    /** 1 once the loop has completed. */
    public volatile int isCompleted;

    private static long offsetOf(String field) {
        try {
            return UnsafeAccess.unsafe.objectFieldOffset(Scheduler.class.getDeclaredField(field));
        } catch (NoSuchFieldException e) {
            // A missing field would leave no usable offset, so class initialization fails
            // outright.
            throw new ExceptionInInitializerError(e);
        }
    }
}
