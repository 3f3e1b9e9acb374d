// Bridges to androidx.core's WindowInsetsCompat.setRootWindowInsets, which the library keeps
// package-private (WindowInsetsCompatBuilderImpl's copy calls it as impl.setRootInsets); it sits in
// the library's package to reach it.
package androidx.core.view;

public final class WindowInsetsRoot {
    private WindowInsetsRoot() {}

    public static void setRootInsets(WindowInsetsCompat insets, WindowInsetsCompat root) {
        insets.setRootWindowInsets(root);
    }
}
