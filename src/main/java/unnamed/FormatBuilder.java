/*
 * Mutable set of media format properties in which most numeric fields use -1 to mean unset. The
 * no-argument constructor sets those -1 markers, a playback speed of 1, a subsample offset of
 * Long.MAX_VALUE, a stereoLayout of 1 and an empty textInfo list. The int constructor instead
 * leaves every number at 0 and every reference, textInfo included, at null, so width and height
 * read 0 there rather than -1. setFrameRate is the only setter, and it checks its argument.
 */
package unnamed;

import androidx.media3.common.ColorInfo;
import androidx.media3.common.Metadata;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.UnmodifiableListIterator;

import java.util.List;

public final class FormatBuilder {
    public int cryptoType;
    public int hdrStaticInfoOffset;
    public int tileCountHorizontal;
    public int stereoLayout;
    public int maxWidth;
    public int maxHeight;
    public int channels;
    public String language;
    public String codecs;
    public List initializationData;
    public String mimeType;
    public String containerMimeType;
    public byte[] initData;
    public String sampleMimeType;
    public int stereoMode;
    public int rotationDegrees;
    public String label;
    public int height;
    public int encoderPadding;
    public int width;
    public int bitrate;
    public float playbackSpeed;
    public int pcmEncoding;
    public int accessibilityFlags;
    public int colorSpace;
    public long subsampleOffsetUs;
    public float frameRate;
    public float pixelAspectRatio;
    public int sampleRate;
    public int bitDepth;
    public int encoding;
    public boolean tunneling;
    public ImmutableList textInfo;
    public int flags;
    public int maxInputSize;
    public int cachedHash;
    public int colorTransfer;
    public ColorInfo colorInfo;
    public androidx.media3.common.DrmInitData drmSessionHolder;
    public Metadata metadata;
    public boolean forced;
    public int colorRange;
    public String description;
    public int codecDelay;
    public int channelCount;

    public FormatBuilder() {
        UnmodifiableListIterator emptyIterator = ImmutableList.of().listIterator();
        this.textInfo = ImmutableList.of();
        this.frameRate = -1.0F;
        this.width = -1;
        this.height = -1;
        this.maxInputSize = -1;
        this.encoderPadding = -1;
        // Long.MAX_VALUE is this field's unset value, not -1 as for the int fields.
        this.subsampleOffsetUs = Long.MAX_VALUE;
        this.accessibilityFlags = -1;
        this.sampleRate = -1;
        this.pcmEncoding = -1;
        this.encoding = -1;
        this.bitDepth = -1;
        this.pixelAspectRatio = -1.0F;
        this.playbackSpeed = 1.0F;
        this.codecDelay = -1;
        this.colorSpace = -1;
        this.colorRange = -1;
        this.colorTransfer = -1;
        this.hdrStaticInfoOffset = -1;
        this.tileCountHorizontal = -1;
        this.cryptoType = -1;
        // stereoLayout starts at 1 rather than the -1 used by most other fields.
        this.stereoLayout = 1;
        this.maxWidth = -1;
        this.maxHeight = -1;
        this.flags = 0;
        this.cachedHash = 0;
    }

    public final void setFrameRate(float value) {
        // Only the unset value -1 or a positive rate passes. 0 and negative rates fail, and so
        // does NaN, because both comparisons are false for it.
        Preconditions.checkArgument(value == -1.0F || value > 0.0F);
        this.frameRate = value;
    }

    // Leaves every field at its zero default.
    public FormatBuilder(int i) {
    }
}
