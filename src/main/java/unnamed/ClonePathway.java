/*
 * Immutable record of one clone entry: the pathway copied, the id the copy gets, and how its URIs
 * are rewritten.
 */
package unnamed;

/** A pathway the steering manifest clones from baseId under the new id. */
public final class ClonePathway {
    public final String baseId;
    public final String id;
    public final UriReplacement uriReplacement;

    public ClonePathway(String baseId, String id, UriReplacement uriReplacement) {
        this.baseId = baseId;
        this.id = id;
        this.uriReplacement = uriReplacement;
    }
}
