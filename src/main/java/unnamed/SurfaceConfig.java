/*
 * Value object for an output Surface with its size, rotation and mirroring; rotation is checked on
 * construction, and equality compares all five fields.
 */
package unnamed;

import android.view.Surface;

public final class SurfaceConfig {
    public final Surface surface;
    public final int width;
    public final int height;
    public final int rotationDegrees;
    public final boolean mirrored;
    public SurfaceConfig(Surface surface, int width, int height, int rotationDegrees, boolean mirrored) {
        // Only the four right angles pass; any other value, such as 45, fails checkArgument before
        // any field is set.
        Preconditions.checkArgument("orientationDegrees must be 0, 90, 180, or 270", rotationDegrees == 0 || rotationDegrees == 90 || rotationDegrees == 180 || rotationDegrees == 270);
        this.surface = surface;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
        this.mirrored = mirrored;
    }
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SurfaceConfig)) {
            return false;
        }
        SurfaceConfig that = (SurfaceConfig) other;
        return this.width == that.width && this.height == that.height && this.rotationDegrees == that.rotationDegrees && this.mirrored == that.mirrored && this.surface.equals(that.surface);
    }
    @Override
    public final int hashCode() {
        // The hash uses the same fields as equals, folding each with 31 and counting mirrored as 1
        // or 0.
        int result = surface.hashCode();
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + rotationDegrees;
        result = 31 * result + (mirrored ? 1 : 0);
        return result;
    }
}
