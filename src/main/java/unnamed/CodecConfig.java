/*
 * Immutable bundle of input and output formats, flags, priority, DRM session, renderer, sink and
 * tag for one codec setup. withDrmSession returns a copy that differs only in its DRM session, and
 * isRawAudio checks the input format's sample MIME type.
 */
package unnamed;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.drm.DrmSession;

import java.util.Objects;

/** Codec configuration data. */
public final class CodecConfig {

    public final Format inputFormat;
    public final Format outputFormat;
    public final int flags;
    public final Renderer renderer;
    public final Sink sink;
    public final Object tag;
    public final DrmSession drmSession;
    public final int priority;

    /**
     * The argument order differs from the field order: priority comes before flags, and the DRM
     * session comes before the renderer.
     */
    public CodecConfig(
            Format inputFormat, Format outputFormat, int priority, int flags, DrmSession drmSession, Renderer renderer, Sink sink, Object tag) {
        this.inputFormat = inputFormat;
        this.outputFormat = outputFormat;
        this.priority = priority;
        this.flags = flags;
        this.drmSession = drmSession;
        this.renderer = renderer;
        this.sink = sink;
        this.tag = tag;
    }

    public final CodecConfig withDrmSession(DrmSession drmSession) {
        return new CodecConfig(inputFormat, outputFormat, priority, flags, drmSession, renderer, sink, tag);
    }

    public final boolean isRawAudio() {
        // Objects.equals gives false rather than throwing when sampleMimeType is null, but a null
        // inputFormat still throws.
        return Objects.equals(inputFormat.sampleMimeType, "audio/raw");
    }
}
