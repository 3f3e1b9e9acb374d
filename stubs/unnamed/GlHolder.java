// Stand-in for the GL state of media3's multi-input video graph (media3 effect/transformer, not
// served here): its GL objects provider, the input surface and the registry it is listed in.
package unnamed;

import android.opengl.EGLContext;

public final class GlHolder {
    public interface GlObjects {
        void release(EGLContext context) throws Exception;
    }

    public interface Surfaces {
        void unregister(Object surface);
    }

    public final GlObjects objects;
    public final Surfaces surfaces;
    public final Object surface;

    public GlHolder(GlObjects objects, Surfaces surfaces, Object surface) {
        this.objects = objects;
        this.surfaces = surfaces;
        this.surface = surface;
    }
}
