// Stands in for the Flutter engine's native image generator (not served here): the address the
// decoded image size is reported to.
package unnamed;

public final class ImageGenerator {
    public final long handle;

    public ImageGenerator(long handle) {
        this.handle = handle;
    }
}
