/*
 * Collects optional clip settings, with distinct unset markers so that an absent value is not
 * mistaken for zero.
 */
package unnamed;

import androidx.media3.common.C;

/**
 * What a ClipRange is built from (media3's MediaItem.LiveConfiguration.Builder). The no-argument
 * constructor marks every value unset; the int one leaves them at zero for toBuilder to fill.
 */
public final class ClipRangeBuilder {
    public long startPositionUs;
    public long endPositionUs;
    public long durationUs;
    public float speed;
    public float volume;

    public ClipRangeBuilder() {
        // TIME_UNSET for the times and RATE_UNSET for the rates are media3's markers for no value.
        this.startPositionUs = C.TIME_UNSET;
        this.endPositionUs = C.TIME_UNSET;
        this.durationUs = C.TIME_UNSET;
        this.speed = C.RATE_UNSET;
        this.volume = C.RATE_UNSET;
    }

    /**
     * The fields stay at zero, which reads as a real value, so each one must be set before use.
     */
    public ClipRangeBuilder(int unused) {
    }
}
