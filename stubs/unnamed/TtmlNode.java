// Stand-in for media3-extractor's TtmlNode (package-private there, so out of reach): the TTML
// document tree that RequestBuilder's subtitle role walks.
package unnamed;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Abstract here with no traversal bodies; media3's TtmlNode is a final class that implements each
 * walk over its children.
 */
public abstract class TtmlNode {
    /** The region the node's content goes to. */
    public String regionId;

    /** Adds the start and end times of this node and its descendants. */
    public abstract void collectEventTimes(TreeSet times, boolean descendsParagraph);

    /** Collects (region, image id) pairs of the images active at timeUs. */
    public abstract void traverseForImage(long timeUs, String inheritedRegion, List regionImages);

    /** Collects the text active at timeUs into one cue builder per region. */
    public abstract void traverseForText(long timeUs, boolean descendsParagraph, String inheritedRegion, Map regionOutputs);

    /** Applies the styles active at timeUs to the text collected per region. */
    public abstract void traverseForStyle(long timeUs, Map globalStyles, Map regions, String inheritedRegion, Map regionOutputs);
}
