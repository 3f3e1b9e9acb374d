// Stands in for androidx.window's WindowBackend, as WindowLayoutManager
// (the app's copy of ExtensionWindowBackendApi1) implements it (LayoutBackend names the same role
// in other copies): listeners for the window layout of a context. The served interface is internal
// to androidx.window, and its members have other names (registerLayoutChangeCallback, ...).
package unnamed;

import android.content.Context;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

public interface WindowBackend {
    void addListener(Context context, Executor executor, Consumer callback);

    void removeListener(Consumer callback);
}
