// Stands in for androidx.window's ExtensionsUtil.safeVendorApiLevel: the vendor API level of the
// device's window extensions, 0 when there are none (as on this machine). The served ExtensionsUtil
// is internal to androidx.window.
package unnamed;

public final class ExtensionVersion {
    private ExtensionVersion() {
    }

    public static int version() {
        try {
            Class<?> provider = ExtensionVersion.class.getClassLoader()
                    .loadClass("androidx.window.extensions.WindowExtensionsProvider");
            Object extensions = provider.getMethod("getWindowExtensions").invoke(null);
            return (Integer) extensions.getClass().getMethod("getVendorApiLevel").invoke(extensions);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            return 0;
        }
    }
}
