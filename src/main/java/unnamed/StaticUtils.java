/*
 * Static forwarders to Guava's Preconditions and Lists and to media3's GlUtil. Each returns or
 * throws exactly what the library call does. The GL helpers act on whatever GL context is current
 * on the calling thread.
 */
package unnamed;

import androidx.media3.common.util.GlUtil;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Guava and media3 GlUtil statics that R8 merged into one class, under the names Coordinator calls
 * them by; each hands on to the served library.
 */
public final class StaticUtils {
    private StaticUtils() {
    }

    public static void checkArgument(boolean expression, String template, Object argument) {
        // When expression is false, throws IllegalArgumentException with the %s in template
        // replaced by argument.
        Preconditions.checkArgument(expression, template, argument);
    }

    public static void checkState(boolean expression) {
        Preconditions.checkState(expression);
    }

    public static List transform(List list, Function function) {
        // Guava returns a lazy view: function runs on every access, and changes to list show
        // through.
        return Lists.transform(list, function);
    }

    /** The four corners of the full-frame quad in normalized device coordinates. */
    public static float[] unitSquareVertices() {
        return GlUtil.getNormalizedCoordinateBounds();
    }

    public static float[] identityMatrix() {
        // A new 16-element array each call, so callers may change it freely.
        return GlUtil.create4x4IdentityMatrix();
    }

    public static void focusFramebuffer(int framebuffer, int width, int height) throws GlUtil.GlException {
        // Binds framebuffer, where 0 is the default window surface, and sets the viewport to width
        // × height.
        GlUtil.focusFramebufferUsingCurrentContext(framebuffer, width, height);
    }

    public static void clearFramebuffer() throws GlUtil.GlException {
        GlUtil.clearFocusedBuffers();
    }

    public static void checkGlError() throws GlUtil.GlException {
        GlUtil.checkGlError();
    }
}
