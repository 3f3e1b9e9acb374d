// Stand-in for media3-common's ConstantRateTimestampIterator as the inlined bitmap input reads it
// (its fields are private there): count timestamps frameDurationUs apart, from 0.
package unnamed;

public final class TimestampIterator implements androidx.media3.common.util.TimestampIterator {
    public final double frameDurationUs;
    public final int count;
    public int index;

    public TimestampIterator(double frameDurationUs, int count) {
        this.frameDurationUs = frameDurationUs;
        this.count = count;
    }

    @Override
    public boolean hasNext() {
        return index < count;
    }

    @Override
    public long next() {
        // Past count this still returns a timestamp, whereas media3's next fails its hasNext
        // check.
        return Math.round(frameDurationUs * index++);
    }

    @Override
    public TimestampIterator copyOf() {
        return new TimestampIterator(frameDurationUs, count);
    }
}
