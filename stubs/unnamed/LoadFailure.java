// Stands in for the marker androidx.window's loader keeps when loading the extensions throws
// (ComponentFactory kind 1 then has no backend).
package unnamed;

public final class LoadFailure {
    public static final LoadFailure INSTANCE = new LoadFailure();

    private LoadFailure() {
    }
}
