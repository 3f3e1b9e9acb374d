// Stands in for androidx.window's WindowInfoTracker, whose class loader is the one the window
// extensions are looked up in.
package unnamed;

public final class ExtensionLoader {
    private ExtensionLoader() {
    }
}
