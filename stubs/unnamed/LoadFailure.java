// Stands in for what ComponentFactory kind 1 (the app's copy of androidx.window's extension-backend
// loader, WindowInfoTracker's extensionBackend) reads when loading the extensions throws; it then
// has no backend. The served loader only logs there, behind a private debug flag: no served type
// answers to this name.
package unnamed;

public final class LoadFailure {
    public static final LoadFailure INSTANCE = new LoadFailure();

    private LoadFailure() {
    }
}
