package unnamed;

/**
 * What the fetch client is built with twice (RequestBuilder's provider and extraProvider). The
 * client keeps both but reads no member of either: the role that used them was lost.
 */
public interface a40 {
}
