/*
 * Produces one of two values when called, chosen by the kind passed at construction. Kind 0
 * returns a random int. Any other kind tries to build a window layout backend from the extension
 * component reached through WindowInfoTracker's class loader. That path picks the backend by
 * extension version number, and yields null when the class loader or component is missing or when
 * loading throws.
 */
package unnamed;

import androidx.window.extensions.layout.WindowLayoutComponent;
import androidx.window.layout.WindowInfoTracker;

import java.util.Objects;

public final class ComponentFactory
        extends BaseCallable
        implements Invocable {
    /**
     * Shared instances: kind 0 for random ids and kind 1 for the window backend, both built with
     * acid 0.
     */
    public static final ComponentFactory RANDOM_ID = new ComponentFactory(0, 0);
    public static final ComponentFactory WINDOW_COMPONENT = new ComponentFactory(0, 1);
    public final int kind;

    public ComponentFactory(int acid, int kind) {
        super(acid);
        this.kind = kind;
    }

    @Override
    public final Object call() {
        Object holder;
        Object windowBackend;

        switch (this.kind) {
            // nextInt returns 0 to 2147418111, so adding 65536 gives 65536 up to exactly
            // Integer.MAX_VALUE without overflow.
            case 0:
                holder = Randoms.holder;
                // random value that is never below 65536
                return Randoms.random.get().nextInt(2147418112) + 65536;
            default:
                windowBackend = null;
                // Any Throwable raised here, such as a missing extension class, is caught and
                // leaves the result null.
                try {
                    ExtensionClassLoader extensionClassLoader;
                    ClassLoader classLoader = WindowInfoTracker.class.getClassLoader();
                    if (classLoader != null) {
                        extensionClassLoader = new ExtensionClassLoader(classLoader, new ClassLoaderHelper(classLoader));
                    } else {
                        extensionClassLoader = null;
                    }
                    if (extensionClassLoader != null) {
                        WindowLayoutComponent windowLayoutComponent;
                        ExtensionClassLoader extensionClassLoader1 = extensionClassLoader;
                        windowLayoutComponent = extensionClassLoader1.getComponent();
                        if (windowLayoutComponent != null) {
                            ClassLoaderHelper classLoaderHelper;
                            WindowLayoutComponent windowLayoutComponent2 = windowLayoutComponent;
                            // classLoader is non-null at this point, since extensionClassLoader is
                            // only created when it is.
                            classLoaderHelper = new ClassLoaderHelper(Objects.requireNonNull(classLoader));
                            // pick the implementation matching the available extension version
                            int n = ExtensionVersion.version();
                            // Version 2 and up needs only the component; version 1 also takes the
                            // helper; version 0 or below gets the no-op manager.
                            if (n >= 2) {
                                windowBackend = new WindowLayoutManagerV2(windowLayoutComponent2);
                            } else if (n == 1) {
                                windowBackend = new WindowLayoutManager(windowLayoutComponent2, classLoaderHelper);
                            } else {
                                windowBackend = new NoOpWindowLayoutManager();
                            }
                        }
                    }
                } catch (Throwable th) {
                    Object failure = LoadFailure.INSTANCE;
                }
                return windowBackend;
        }
    }
}
