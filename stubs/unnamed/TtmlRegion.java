// Stand-in for media3-extractor's TtmlRegion (package-private there, so out of reach): where a
// TTML region puts its cues.
package unnamed;

/**
 * Fields here are mutable and id is absent, unlike media3's TtmlRegion, whose fields are final.
 */
public final class TtmlRegion {
    public float position;
    public float line;
    public int lineType;
    public int lineAnchor;
    public float width;
    public float height;
    public int textSizeType;
    public float textSize;
    public int verticalType;
}
