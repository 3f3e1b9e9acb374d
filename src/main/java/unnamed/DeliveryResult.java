/*
 * An immutable outcome of one send. SKIPPED is a single shared instance, so every never-sent event
 * reports the same zero tries, status 0 and false.
 */
package unnamed;

/**
 * How a backend event send went: the tries used, the last HTTP code (0 for no response) and
 * whether the server took it.
 */
public final class DeliveryResult {
    /** An event that was never sent because it was not well formed; zero tries, so nothing records it. */
    public static final DeliveryResult SKIPPED = new DeliveryResult(0, 0, false);

    public final int attempts;
    public final int status;
    public final boolean succeeded;

    public DeliveryResult(int attempts, int status, boolean succeeded) {
        this.attempts = attempts;
        this.status = status;
        this.succeeded = succeeded;
    }
}
