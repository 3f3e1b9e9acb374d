/*
 * Counts a run's transfer progress from many threads through atomics and a concurrent map. Fetches
 * call progress while reading a segment and finish once it is stored. finish drops the in-flight
 * entry and folds the size into the stored totals, which keeps limit at their mean.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.Pair;

/**
 * What a run has transferred, as the monitor and the watchdog read it: every byte read (total),
 * the segments stored (count, bytes) and those in flight (perEntry: index to (bytes read, size,
 * 0 when unknown)). limit is the expected size of a segment, the mean of those stored.
 */
public final class ByteCounter {
    public final AtomicLong total = new AtomicLong();
    public final AtomicLong bytes = new AtomicLong();
    public final AtomicInteger count = new AtomicInteger();
    public final Map<Integer, Pair> perEntry = new ConcurrentHashMap<>();
    /**
     * Volatile so the monitor and the watchdog see the latest expected size without a lock.
     */
    public volatile long limit;

    /**
     * Segment index has read bytes so far of size (0: unknown). A retry reads from 0 again: only
     * bytes past the furthest read of that segment count, so a source that stalls at the same place
     * on every retry makes no progress and the watchdog can end the run. Until a segment is stored,
     * the first size known stands for the expected one.
     */
    public void progress(int index, long read, long size) {
        // Seeds the expected size from the first segment that reports a size, but only while
        // nothing is stored and nothing was seeded before.
        if (count.get() == 0 && limit == 0L && size > 0L) {
            limit = size;
        }
        Pair before = perEntry.get(index);
        long seen = before == null ? 0L : ((Number) before.getFirst()).longValue();
        // Keeps the furthest read and the latest size. Example: reads of 500, then 200 after a
        // retry, then 700 add 500, 0 and 200 to total.
        perEntry.put(index, new Pair(Math.max(read, seen), size));
        if (read > seen) {
            total.addAndGet(read - seen);
        }
    }

    /** Segment index is stored with size bytes. */
    public void finish(int index, long size) {
        perEntry.remove(index);
        long stored = bytes.addAndGet(size);
        // The mean of the stored segments: sizes of 1000 and 3000 bytes give limit 2000. Integer
        // division drops any remainder.
        limit = stored / count.incrementAndGet();
    }
}
