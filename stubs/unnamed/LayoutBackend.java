// Stands in for androidx.window's WindowBackend: the source of window-layout changes for an
// activity. The served interface is internal to androidx.window (Kotlin callers like CoroutineBlock
// can't name it).
package unnamed;

import android.content.Context;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

public interface LayoutBackend {
    void registerLayoutChangeCallback(Context context, Executor executor, Consumer<Object> callback);

    void unregisterLayoutChangeCallback(Consumer<Object> callback);
}
