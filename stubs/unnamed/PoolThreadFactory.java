// Stand-in for the Flutter embedding's worker thread factory (not served here): threads are named
// "flutter-worker-" and a running index.
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class PoolThreadFactory implements ThreadFactory {
    public int nextIndex;

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        synchronized (this) {
            thread.setName("flutter-worker-" + nextIndex++);
        }
        return thread;
    }
}
