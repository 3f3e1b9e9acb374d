// Stand-in for media3-transformer's AssetLoader.Listener (media3-transformer is not served here).
package unnamed;

public interface ra {
}
