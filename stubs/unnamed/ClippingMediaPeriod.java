// Stand-in for media3-exoplayer's ClippingMediaPeriod as its clipping sample stream reaches into it
// (those members are package-private there, so out of reach): the clip bounds, the pending initial
// discontinuity, and the buffered position and format clipping it hands on to the served period
// and Format.
package unnamed;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.exoplayer.source.MediaPeriod;

public final class ClippingMediaPeriod {
    public final MediaPeriod mediaPeriod;
    public final boolean passThrough;
    public long startUs;
    public long endUs;
    public long pendingInitialDiscontinuityPositionUs = C.TIME_UNSET;

    public ClippingMediaPeriod(MediaPeriod mediaPeriod, boolean passThrough, long startUs, long endUs) {
        this.mediaPeriod = mediaPeriod;
        this.passThrough = passThrough;
        this.startUs = startUs;
        this.endUs = endUs;
    }

    public boolean isPendingInitialDiscontinuity() {
        return pendingInitialDiscontinuityPositionUs != C.TIME_UNSET;
    }

    public long getBufferedPositionUs() {
        long bufferedPositionUs = mediaPeriod.getBufferedPositionUs();
        if (bufferedPositionUs != C.TIME_END_OF_SOURCE
                && (endUs == C.TIME_END_OF_SOURCE || bufferedPositionUs < endUs)) {
            return bufferedPositionUs;
        }
        return C.TIME_END_OF_SOURCE;
    }

    /** A clipped start drops the encoder delay and a clipped end the padding. */
    public static void clipFormat(LegacyStore holder, long startUs, long endUs) {
        Format format = (Format) holder.format;
        if (format.encoderDelay != 0 || format.encoderPadding != 0) {
            int encoderDelay = startUs != 0 ? 0 : format.encoderDelay;
            int encoderPadding = endUs != C.TIME_END_OF_SOURCE ? 0 : format.encoderPadding;
            holder.format = format.buildUpon().setEncoderDelay(encoderDelay).setEncoderPadding(encoderPadding).build();
        }
    }
}
