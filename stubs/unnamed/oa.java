// Stand-in for media3-transformer's Codec.DecoderFactory (media3-transformer is not served here).
package unnamed;

public interface oa {
}
