// Stand-in for an unidentified media3-transformer value that an asset loader is built with
// (media3-transformer is not served here): it carries the track selection parameters the loader's
// player starts from.
package unnamed;

public final class AssetLoaderParameters {
    public SelectionParameters parameters;
}
