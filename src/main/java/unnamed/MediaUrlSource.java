/*
 * A PlayerSource carrying one final url string, kept exactly as given.
 */
package unnamed;

/** A source read as it is, over http(s), file or content. */
public class MediaUrlSource extends PlayerSource {
    public final String url;

    public MediaUrlSource(String url) {
        this.url = url;
    }
}
