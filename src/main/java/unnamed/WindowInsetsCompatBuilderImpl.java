package unnamed;

import android.view.WindowInsets;

public class WindowInsetsCompatBuilderImpl extends BaseDelegate {
    public final WindowInsets.Builder builder;

    public WindowInsetsCompatBuilderImpl() {
        this.builder = BuilderHelper.createBuilder();
    }

    public WindowInsetsCompatBuilderImpl(WindowInsetsCompat windowInsetsCompat) {
        super(windowInsetsCompat);
        WindowInsets windowInsets = windowInsetsCompat.toWindowInsets();
        // Starts from the wrapped platform insets when they exist, otherwise from an empty
        // builder.
        this.builder = windowInsets != null ? InsetsBuilders.newInsetsBuilder(windowInsets) : BuilderHelper.createBuilder();
    }

    @Override
    public WindowInsetsCompat createSnapshot() {
        // Runs before build so whatever onStart applies is included in this snapshot.
        onStart();
        WindowInsetsCompat insetsCompat = WindowInsetsCompat.wrap(this.builder.build(), null);
        // The returned snapshot carries no root insets.
        insetsCompat.impl.setRootInsets(null);
        return insetsCompat;
    }

    @Override
    public void onOpen(InsetsValue insets) {
        BuilderHelper.setSystemWindowInsets(this.builder, insets.toPlatformInsets());
    }

    @Override
    public void onRecover(InsetsValue insets) {
        BuilderHelper.setStableInsets(this.builder, insets.toPlatformInsets());
    }


}
