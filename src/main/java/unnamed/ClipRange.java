/*
 * Immutable clip settings: start and end positions and duration in microseconds, plus playback
 * speed and volume, copied from a ClipRangeBuilder and turned back into one by toBuilder. equals
 * compares all five fields exactly, and hashCode folds the same five fields, so equal ranges hash
 * alike.
 */
package unnamed;

public final class ClipRange {
    public final long startPositionUs;
    public final long endPositionUs;
    public final long durationUs;
    public final float speed;
    public final float volume;

    static {
        // Loading the class builds one range from a default builder and requests MediaUtil field
        // keys 0 through 4; the built range is not kept.
        ClipRangeBuilder builder = new ClipRangeBuilder();
        new ClipRange(builder);
        MediaUtil.fieldKey(0);
        MediaUtil.fieldKey(1);
        MediaUtil.fieldKey(2);
        MediaUtil.fieldKey(3);
        MediaUtil.fieldKey(4);
    }

    public ClipRange(ClipRangeBuilder builder) {
        long startPositionUs = builder.startPositionUs;
        long endPositionUs = builder.endPositionUs;
        long durationUs = builder.durationUs;
        float speed = builder.speed;
        float volume = builder.volume;
        this.startPositionUs = startPositionUs;
        this.endPositionUs = endPositionUs;
        this.durationUs = durationUs;
        this.speed = speed;
        this.volume = volume;
    }

    public final ClipRangeBuilder toBuilder() {
        // The int constructor is used here, then all five fields are overwritten, so the builder
        // reproduces this range.
        ClipRangeBuilder builder = new ClipRangeBuilder(0);
        builder.startPositionUs = startPositionUs;
        builder.endPositionUs = endPositionUs;
        builder.durationUs = this.durationUs;
        builder.speed = speed;
        builder.volume = volume;
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ClipRange)) {
            return false;
        }
        ClipRange range = (ClipRange) other;
        // Floats are compared with ==, so a NaN speed or volume never equals itself, while 0.0 and
        // -0.0 compare equal.
        return startPositionUs == range.startPositionUs && endPositionUs == range.endPositionUs
                && durationUs == range.durationUs && this.speed == range.speed && volume == range.volume;
    }

    @Override
    public final int hashCode() {
        long start = this.startPositionUs;
        long end = this.endPositionUs;
        long duration = this.durationUs;
        float speed = this.speed;
        // Each long is folded to an int by XORing its high and low halves, then combined with
        // multiplier 31. For example, start 1 with every other field 0 gives ((1*31+0)*31+0)*31+0
        // = 29791, times 31 = 923521. Testing for zero maps both 0.0 and -0.0 to 0, which matches
        // equals.
        int result = ((((int) (start ^ start >>> 32) * 31 + (int) (end ^ end >>> 32)) * 31 + (int) (duration >>> 32 ^ duration)) * 31
                + (speed != 0.0F ? Float.floatToIntBits(speed) : 0)) * 31;
        float volume = this.volume;
        return result + (volume != 0.0F ? Float.floatToIntBits(volume) : 0);
    }
}
