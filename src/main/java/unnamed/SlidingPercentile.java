/*
 * State holder for bandwidth samples: the sample list, an order marker that starts at -1, and two
 * int counters that callers update.
 */
package unnamed;

import java.util.ArrayList;

/** The weighted samples a bandwidth estimate is taken from; a network change empties it. */
public final class SlidingPercentile {
    public final ArrayList samples = new ArrayList();
    /** Order of the samples: -1 when none is sorted yet. */
    public int index = -1;
    public int sum;
    public int count;
}
