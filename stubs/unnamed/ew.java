// Stand-in for an unidentified media3-transformer value that an asset loader is built with
// (media3-transformer is not served here).
package unnamed;

public interface ew {
}
