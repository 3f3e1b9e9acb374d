// Stands in for androidx.window's WindowBackend (androidx.window is not on the class path): the
// source of window-layout changes for an activity.
package unnamed;

import android.content.Context;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

public interface LayoutBackend {
    void registerLayoutChangeCallback(Context context, Executor executor, Consumer<Object> callback);

    void unregisterLayoutChangeCallback(Consumer<Object> callback);
}
