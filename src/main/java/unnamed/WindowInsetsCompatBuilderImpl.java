/*
 * Builds WindowInsetsCompat values on top of a platform WindowInsets.Builder. The builder starts
 * from a copy of the compat object's platform insets when it has any, and is empty otherwise.
 * onOpen sets the system window insets and onRecover sets the stable insets, converting compat
 * Insets to platform Insets. createSnapshot turns the accumulated values into a new
 * WindowInsetsCompat.
 */
package unnamed;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsRoot;

public class WindowInsetsCompatBuilderImpl extends BaseDelegate {
    public final WindowInsets.Builder builder;

    public WindowInsetsCompatBuilderImpl() {
        this.builder = BuilderHelper.createBuilder();
    }

    public WindowInsetsCompatBuilderImpl(WindowInsetsCompat windowInsetsCompat) {
        super(windowInsetsCompat);
        WindowInsets windowInsets = windowInsetsCompat.toWindowInsets();
        // A compat object without platform insets gets a fresh, empty builder instead.
        this.builder = windowInsets != null ? InsetsBuilders.newInsetsBuilder(windowInsets) : BuilderHelper.createBuilder();
    }

    @Override
    public WindowInsetsCompat createSnapshot() {
        // Runs before build so whatever prepare applies is included in this snapshot.
        prepare();
        WindowInsetsCompat insetsCompat = WindowInsetsCompat.toWindowInsetsCompat(this.builder.build(), null);
        // The snapshot gets no root insets, so it is not tied to any view hierarchy.
        WindowInsetsRoot.setRootInsets(insetsCompat, null);
        return insetsCompat;
    }

    @Override
    public void onOpen(Insets insets) {
        BuilderHelper.setSystemWindowInsets(this.builder, insets.toPlatformInsets());
    }

    @Override
    public void onRecover(Insets insets) {
        BuilderHelper.setStableInsets(this.builder, insets.toPlatformInsets());
    }


}
