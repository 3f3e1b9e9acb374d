// Stands in for androidx.window's WindowInfoTrackerImpl: window-layout changes come from its
// backend (CoroutineBlock case 16 is its windowLayoutInfo flow).
package unnamed;

public final class LayoutTracker {
    public final LayoutBackend backend;

    public LayoutTracker(LayoutBackend backend) {
        this.backend = backend;
    }
}
