/*
 * Holds the four parts of a URI rewrite in final fields, each assigned once in the constructor
 * from the reference passed in.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

/** How a cloned pathway rewrites URIs (an HLS steering manifest's URI-REPLACEMENT object). */
public final class UriReplacement {
    /** Null when the manifest gives no HOST, so the original host stays. */
    public final String host;
    /**
     * Query parameter names and values the cloned pathway applies (the manifest's PARAMS).
     */
    public final Map<String, String> queryParameters;
    /**
     * Whole replacement URIs for single variant streams and, below, for renditions.
     */
    public final Map<String, Uri> perVariantUris;
    public final Map<String, Uri> perRenditionUris;

    public UriReplacement(String host, Map<String, String> queryParameters,
            Map<String, Uri> perVariantUris, Map<String, Uri> perRenditionUris) {
        this.host = host;
        this.queryParameters = queryParameters;
        this.perVariantUris = perVariantUris;
        this.perRenditionUris = perRenditionUris;
    }
}
