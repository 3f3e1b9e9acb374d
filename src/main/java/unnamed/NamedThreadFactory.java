/*
 * Makes threads that all carry one fixed name and the daemon flag chosen at construction.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

/**
 * Gives every thread the same name. The (name, kind) form makes ordinary threads, as media3's
 * single-thread executors do; the (name, daemon) form is okhttp's.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final String name;
    public final boolean daemon;

    public NamedThreadFactory(String name, boolean daemon) {
        this.name = name;
        this.daemon = daemon;
    }

    /**
     * This form always makes non-daemon threads.
     */
    public NamedThreadFactory(String name, int kind) {
        this(name, false);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        // Set before the thread is returned, since setDaemon must be called before start.
        thread.setDaemon(daemon);
        return thread;
    }
}
