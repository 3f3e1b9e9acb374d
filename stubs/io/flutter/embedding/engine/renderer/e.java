// Stand-in for the Flutter embedding's FlutterRenderer (obfuscated as renderer.e; not served here):
// with no renderer, each surface producer is a SurfaceTexture with its own Surface, ids counting
// from 1 as the engine's texture ids do.
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import io.flutter.view.TextureRegistry;

import java.util.concurrent.atomic.AtomicLong;

public final class e implements TextureRegistry {
    private final AtomicLong nextId = new AtomicLong(1);

    /** createSurfaceProducer; lifecycle is the embedding's SurfaceLifecycle ordinal. */
    public TextureRegistry.SurfaceProducer c(int lifecycle) {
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
}
