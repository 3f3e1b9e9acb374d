// Stand-in for media3-transformer's Codec (media3-transformer is not served here).
package unnamed;

public interface Codec {
    String getName();
}
