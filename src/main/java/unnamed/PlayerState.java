/*
 * Mutable per-player bookkeeping that holds an index, start and end times, an empty entries map
 * and a new StateQueue; count and closed start at 0 and false.
 */
package unnamed;

import java.util.HashMap;

public final class PlayerState {
    public int count;
    public boolean closed;
    public int index;
    public long startTime;
    public long endTime;
    public final HashMap entries;
    public final StateQueue queue;

    public PlayerState(int index, int mask, long startTime, long endTime) {
        HashMap map = new HashMap<>();
        // set bits of the mask replace the matching arguments with their defaults
        int indexValue = (mask & 1) != 0 ? 0 : index;
        long startValue = (mask & 2) != 0 ? 0L : startTime;
        long endValue = (mask & 4) != 0 ? 0L : endTime;
        // With mask 6, index is kept and both times become 0.
        this.index = indexValue;
        this.startTime = startValue;
        this.endTime = endValue;
        this.entries = map;
        this.queue = new StateQueue();
    }
}
