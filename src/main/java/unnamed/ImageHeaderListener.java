/*
 * Header callback for ImageDecoder that sets sRGB as the target color space and applies
 * DecoderDefaults before decoding continues. When the target Logger2 holds an ImageGenerator, it
 * then sends the image's width and height to FlutterJNI with that generator's handle.
 */
package unnamed;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.util.Size;

import io.flutter.embedding.engine.FlutterJNI;

public final class ImageHeaderListener implements ImageDecoder.OnHeaderDecodedListener {
    public final Logger2 target;

    public ImageHeaderListener(Logger2 target) {
        this.target = target;
    }

    @Override // android.graphics.ImageDecoder.OnHeaderDecodedListener
    public final void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        Logger2 target = this.target;
        imageDecoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
        DecoderDefaults.apply(imageDecoder);
        ImageGenerator generator = (ImageGenerator) target.generator;
        // Without a generator the decoder settings still apply, but no size is reported.
        if (generator != null) {
            // Report the decoded image size to the native image generator.
            Size size = imageInfo.getSize();
            int width = size.getWidth();
            int height = size.getHeight();
            FlutterJNI.nativeImageHeaderCallback(generator.handle, width, height);
        }
    }
}
