// Stand-in for media3-exoplayer's MediaCodecVideoRenderer as the frame rate notice reaches into it
// (those members are private there, so out of reach): its release control, its input format, and
// D0, which asks for the codec operating rate of a format again. The stand-in has no codec, so it
// keeps the format the rate was last asked for.
package unnamed;

import androidx.media3.common.Format;

public final class x11 {
    public final e92 V0;
    public Format V;
    public Format operatingRateFormat;

    public x11(e92 V0) {
        this.V0 = V0;
    }

    public void D0(Format format) {
        operatingRateFormat = format;
    }
}
