/*
 * Provides random sources for Java callers: a reference to kotlin's Random.Default and a
 * per-thread java.util.Random built lazily.
 */
package unnamed;

import java.util.Random;

/**
 * kotlin's default Random on Android: one java.util.Random per thread, so no thread waits on a
 * shared seed.
 */
public final class Randoms {
    /** kotlin's Random.Default, which this per-thread source stands for. */
    public static final kotlin.random.Random holder = kotlin.random.Random.Default;

    /** ThreadLocal.withInitial needs API 26, hence the subclass. */
    public static final ThreadLocal<Random> random = new ThreadLocal<Random>() {
        @Override
        protected Random initialValue() {
            // Runs once per thread, on that thread's first get, so each thread owns its own
            // separately seeded instance.
            return new Random();
        }
    };

    private Randoms() {
    }
}
