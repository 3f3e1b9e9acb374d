/*
 * Immutable tagged span with start and end times in milliseconds. The constructor takes both times
 * before the tag and does not check their order.
 */
package unnamed;

public final class TimeRange {
    public final String tag;
    public final long startMillis;
    public final long endMillis;

    public TimeRange(long startMillis, long endMillis, String tag) {
        this.tag = tag;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }
}
