// Stand-in for media3-exoplayer's MediaCodecVideoRenderer as the frame rate notice reaches into it
// (those members are private there, so out of reach): its release control, its input format, and
// the codec operating rate asked for a format again. The stand-in has no codec, so it
// keeps the format the rate was last asked for.
package unnamed;

import androidx.media3.common.Format;

public final class MediaCodecVideoRenderer {
    public final VideoFrameReleaseControl videoFrameReleaseControl;
    public Format inputFormat;
    public Format operatingRateFormat;

    public MediaCodecVideoRenderer(VideoFrameReleaseControl videoFrameReleaseControl) {
        this.videoFrameReleaseControl = videoFrameReleaseControl;
    }

    public void updateCodecOperatingRate(Format format) {
        operatingRateFormat = format;
    }
}
