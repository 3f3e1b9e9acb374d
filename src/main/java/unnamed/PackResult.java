/*
 * Immutable value describing one packing run: output bytes, duration, video and audio sample
 * counts, MIME types, frame size and the packer's name. equals, hashCode and toString all cover
 * the same nine fields, so two results are equal only when every field matches.
 */
package unnamed;

/**
 * Result of packing media into a container.
 */
public final class PackResult {
    public final long bytes;
    public final long durationUs;
    public final int videoSamples;
    public final int audioSamples;
    public final String videoMime;
    public final String audioMime;
    public final int width;
    public final int height;
    public final String packer;

    public PackResult(long bytes, long durationUs, int videoSamples, int audioSamples, String videoMime,
            String audioMime, int width, int height, String packer) {
        this.bytes = bytes;
        this.durationUs = durationUs;
        this.videoSamples = videoSamples;
        this.audioSamples = audioSamples;
        this.videoMime = videoMime;
        this.audioMime = audioMime;
        this.width = width;
        this.height = height;
        this.packer = packer;
    }

    @Override
    public final boolean equals(Object o) {
        // MIME types may be null and are compared null-safely; packer is dereferenced, so it must
        // not be null here or in hashCode.
        if (this != o) {
            if (o instanceof PackResult) {
                PackResult other = (PackResult) o;
                if (bytes == other.bytes && durationUs == other.durationUs && videoSamples == other.videoSamples
                        && audioSamples == other.audioSamples && ObjectUtil.areEqual(videoMime, other.videoMime)
                        && ObjectUtil.areEqual(audioMime, other.audioMime) && width == other.width
                        && height == other.height && packer.equals(other.packer)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each field is folded in with a multiplier of 31. A null MIME type adds 0, and the
        // packer's hash is added last without a further multiply.
        int result = Long.hashCode(bytes) * 31;
        result = HashUtil.mixLong(durationUs, result, 31);
        result = HashUtil.mixInt(videoSamples, result, 31);
        result = HashUtil.mixInt(audioSamples, result, 31);
        result = (result + (videoMime == null ? 0 : videoMime.hashCode())) * 31;
        result = (result + (audioMime != null ? audioMime.hashCode() : 0)) * 31;
        result = HashUtil.mixInt(width, result, 31);
        result = HashUtil.mixInt(height, result, 31);
        return packer.hashCode() + result;
    }

    @Override
    public final String toString() {
        return "PackResult(bytes=" + bytes + ", durationUs=" + durationUs + ", videoSamples=" + videoSamples
                + ", audioSamples=" + audioSamples + ", videoMime=" + videoMime + ", audioMime=" + audioMime
                + ", width=" + width + ", height=" + height + ", packer=" + packer + ")";
    }
}
