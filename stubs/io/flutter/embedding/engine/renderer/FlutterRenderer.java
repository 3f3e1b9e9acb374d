// Stand-in for the Flutter embedding's FlutterRenderer (not served here): the engine it draws
// through and whether the engine has shown a frame yet; no frame is ever drawn here. With no
// renderer, each surface producer is a SurfaceTexture with its own Surface, ids counting from 1 as
// the engine's texture ids do.
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.view.TextureRegistry;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Producers are made on request and never tracked, and setCallback drops its callback, so no
 * callback is ever told of the surface as the embedding's producers tell it; the lifecycle
 * argument is ignored too.
 */
public class FlutterRenderer implements TextureRegistry {
    private final AtomicLong nextId = new AtomicLong(1);

    /** lifecycle is the embedding's SurfaceLifecycle ordinal. */
    public TextureRegistry.SurfaceProducer createSurfaceProducer(int lifecycle) {
        return new Producer(nextId.getAndIncrement());
    }

    private static final class Producer implements TextureRegistry.SurfaceProducer {
        private final long id;
        private SurfaceTexture texture;
        private Surface surface;

        Producer(long id) {
            this.id = id;
            this.texture = new SurfaceTexture((int) id);
            this.surface = new Surface(texture);
        }

        public long id() {
            return id;
        }

        public Surface getSurface() {
            return surface;
        }

        public void setSize(int width, int height) {
            if (texture != null) {
                texture.setDefaultBufferSize(width, height);
            }
        }

        public void setCallback(Callback callback) {
        }

        public void release() {
            if (surface != null) {
                surface.release();
                texture.release();
                surface = null;
                texture = null;
            }
        }
    }

    public final FlutterJNI flutterJNI;
    public boolean isDisplayingFlutterUi;

    public FlutterRenderer(FlutterJNI flutterJNI) {
        this.flutterJNI = flutterJNI;
    }

    /** A renderer with no engine behind it, for the texture registry alone. */
    public FlutterRenderer() {
        this(null);
    }
}
