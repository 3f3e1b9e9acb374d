/*
 * Holds an immutable width and height; the constructor stores them as given, without range checks.
 */
package unnamed;

/**
 * A frame's size in pixels, read as fields where media3's Size has getters.
 */
public final class FrameSize {
    public final int width;
    public final int height;

    public FrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
