// Stands in for androidx.window's SafeWindowLayoutComponentProvider: the device's layout component,
// when its window extensions are on the class loader; null otherwise (as on this machine). The
// served provider is internal to androidx.window.
package unnamed;

import androidx.window.extensions.layout.WindowLayoutComponent;

public final class ExtensionClassLoader {
    public final ClassLoader loader;
    public final ClassLoaderHelper helper;

    public ExtensionClassLoader(ClassLoader loader, ClassLoaderHelper helper) {
        this.loader = loader;
        this.helper = helper;
    }

    public WindowLayoutComponent getComponent() {
        try {
            Class<?> provider = this.loader.loadClass("androidx.window.extensions.WindowExtensionsProvider");
            Object extensions = provider.getMethod("getWindowExtensions").invoke(null);
            // The component's methods and API level go unchecked here, unlike androidx.window,
            // which validates them before handing the component out.
            Object component = extensions.getClass().getMethod("getWindowLayoutComponent").invoke(extensions);
            return component instanceof WindowLayoutComponent ? (WindowLayoutComponent) component : null;
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }
}
