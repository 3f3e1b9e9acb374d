// Stand-in for media3-extractor's TtmlRegion (package-private there, so out of reach): where a
// TTML region puts its cues.
package unnamed;

public final class v52 {
    public float b; // position
    public float c; // line
    public int d; // line type
    public int e; // line anchor
    public float f; // width
    public float g; // height
    public int h; // text size type
    public float i; // text size
    public int j; // vertical type
}
