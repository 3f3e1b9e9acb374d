/*
 * Value type for one stream variant made of a URL, a bandwidth, a resolution and a lower value.
 * equals compares all four fields, hashCode mixes the same four, and toString lists them by name.
 */
package unnamed;

public final class Variant {
    public final String url;
    public final long bandwidth;
    public final String resolution;
    public final long lower;

    public Variant(String url, long bandwidth, String resolution, long lower) {
        // Rejects a null url early. resolution is not checked here, yet equals and hashCode call
        // methods on it.
        url.getClass();
        this.url = url;
        this.bandwidth = bandwidth;
        this.resolution = resolution;
        this.lower = lower;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof Variant)) {
                return false;
            }
            Variant variant = (Variant) obj;
            if (!ContextRunner.areEqual(this.url, variant.url) || this.bandwidth != variant.bandwidth || !this.resolution.equals(variant.resolution) || this.lower != variant.lower) {
                return false;
            }
            return true;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds url, bandwidth and resolution through the helper mixers with multiplier 31, then
        // adds the hash of lower, so equal variants hash alike.
        return Long.hashCode(this.lower) + ErrorLogger.hashString(HashMixer.mixLong(this.bandwidth, this.url.hashCode() * 31, 31), this.resolution, 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Variant(url=" + this.url + ", bandwidth=" + this.bandwidth + ", resolution=" + this.resolution + ", lower=" + this.lower + ")";
    }
}
