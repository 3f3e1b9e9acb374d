package unnamed;

/**
 * Does nothing; for places needing a NoArgAction but no action.
 */
public final class NoOpRunnable implements NoArgAction {
    @Override
    public final void run() {
    }
}
