// Stands in for androidx.window's ExtensionWindowBackendApi0 (internal to it; no extensions, or too
// old a vendor level): every listener is told once, on its executor, that the window has no features.
package unnamed;

import android.content.Context;

import androidx.core.util.Consumer;
import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.Collections;
import java.util.concurrent.Executor;

public final class NoOpWindowLayoutManager implements WindowBackend {
    @Override
    public void addListener(Context context, Executor executor, Consumer callback) {
        // The empty layout here is the extensions WindowLayoutInfo, whereas androidx.window's
        // class sends its public layout.WindowLayoutInfo.
        executor.execute(() -> callback.accept(new WindowLayoutInfo(Collections.emptyList())));
    }

    @Override
    public void removeListener(Consumer callback) {
    }
}
