// Stand-in for the Flutter embedding's TextureRegistry (not served here): the textures a plugin
// draws into; only the surface-producer members the app calls.
package io.flutter.view;

import android.view.Surface;

public interface TextureRegistry {
    interface SurfaceProducer {
        long id();

        Surface getSurface();

        void setSize(int width, int height);

        void setCallback(Callback callback);

        void release();

        /** Told when the engine hands out a new surface or takes it back. */
        interface Callback {
            void onSurfaceAvailable();

            void onSurfaceCleanup();
        }
    }
}
