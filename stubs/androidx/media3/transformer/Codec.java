// Stand-in for media3-transformer's Codec (media3-transformer is not served here): only its
// DecoderFactory is named.
package androidx.media3.transformer;

/**
 * Has none of the real Codec's methods.
 */
public interface Codec {
    interface DecoderFactory {
    }
}
