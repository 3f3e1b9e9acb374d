// Stands in for androidx.arch.core's ArchTaskExecutor as ObservableValue reaches into it: the one
// instance and the executor it delegates to (the served class keeps both private).
package unnamed;

public final class MainThreadExecutor {
    private static volatile MainThreadExecutor instance;

    public final DefaultExecutor delegate = new DefaultExecutor();

    public static MainThreadExecutor getInstance() {
        if (instance == null) {
            synchronized (MainThreadExecutor.class) {
                if (instance == null) {
                    instance = new MainThreadExecutor();
                }
            }
        }
        return instance;
    }
}
