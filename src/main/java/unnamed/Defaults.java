package unnamed;

/**
 * The subtitle-parser factory role (media3 SubtitleParser.Factory) that EngineHelper and
 * SteeringManifestParser implement and MediaFileStore takes. Its methods are left
 * out until the format and parser types they use exist.
 */
public interface Defaults {
    /** The factory that supports no format, shared. */
    SteeringManifestParser scheduler = SharedDefaults.defaultOptions;
}
