package unnamed;

/**
 * The options argument of the fetch client's constructor (RequestBuilder); the client neither
 * keeps nor reads it.
 */
public interface w9 {
}
