// Stands in for the static platform calls R8 outlines from androidx.core's
// WindowInsetsCompat.BuilderImpl29 (WindowInsetsCompatBuilderImpl's copy calls them by this name).
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class BuilderHelper {
    private BuilderHelper() {}

    public static WindowInsets.Builder createBuilder() {
        return new WindowInsets.Builder();
    }

    public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }
}
