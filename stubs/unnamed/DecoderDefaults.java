// Stands in for the Flutter embedding's decoder setup in FlutterJNI.decodeImage (not served here):
// the engine reads the pixels itself, so they are decoded into software memory.
package unnamed;

import android.graphics.ImageDecoder;

public final class DecoderDefaults {
    private DecoderDefaults() {
    }

    public static void apply(ImageDecoder decoder) {
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }
}
