/*
 * acquire gets or creates the key's one-permit semaphore atomically with computeIfAbsent, then
 * blocks until the permit is free. It returns a handle whose release gives the permit back.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

/**
 * One engine run at a time per key: a run WorkManager starts while the stopped one is still
 * detaching waits here. A semaphore, not a lock, because a coroutine may release it on another
 * thread than the one that acquired it.
 */
public final class WorkerLocks {
    private static final ConcurrentHashMap<String, Semaphore> LOCKS = new ConcurrentHashMap<>();

    public final Semaphore semaphore;

    private WorkerLocks(Semaphore semaphore) {
        this.semaphore = semaphore;
    }

    public static WorkerLocks acquire(String key) {
        Semaphore semaphore = LOCKS.computeIfAbsent(key, k -> new Semaphore(1));
        // An interrupt does not end this wait, so acquire returns only once the caller holds the
        // permit.
        semaphore.acquireUninterruptibly();
        return new WorkerLocks(semaphore);
    }

    public void release() {
        this.semaphore.release();
    }
}
