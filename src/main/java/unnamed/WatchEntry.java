/*
 * Mutable per-job state with no locking of its own; only link and the samples deque are final.
 * lastTotal starts at -1, a value no byte total can equal.
 */
package unnamed;

import kotlin.Pair;
import kotlin.collections.ArrayDeque;

/**
 * The monitor's record of a running job: its run (link: the counter, the worker count), the
 * (time, total bytes) samples of the last 5 s, waits that are not stalls (pending), and since when
 * its progress stands still (since, lastTotal, lastSig; flagged once reported).
 */
public final class WatchEntry {
    public final SegmentDownloader link;
    public final ArrayDeque<Pair> samples = new ArrayDeque<>();
    public int pending;
    public long since;
    public boolean flagged;
    public long lastTotal = -1L;
    public String lastSig = "";

    public WatchEntry(SegmentDownloader link) {
        this.link = link;
    }
}
