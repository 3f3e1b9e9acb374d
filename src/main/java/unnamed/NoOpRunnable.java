package unnamed;

/**
 * Does nothing; for places needing a y82 but no action.
 */
public final class NoOpRunnable implements y82 {
    @Override
    public final void run() {
    }
}
