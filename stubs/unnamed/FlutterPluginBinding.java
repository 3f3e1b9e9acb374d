// Stand-in for the Flutter embedding's FlutterPlugin.FlutterPluginBinding (not served here): what a
// plugin gets when it is added to an engine.
package unnamed;

import android.content.Context;

public final class FlutterPluginBinding {
    public final Context applicationContext;
    public final BinaryMessenger binaryMessenger;
    /** The engine's renderer, where a plugin gets textures to draw into. */
    public final io.flutter.embedding.engine.renderer.FlutterRenderer textureRegistry;

    public FlutterPluginBinding(Context applicationContext, BinaryMessenger binaryMessenger) {
        // Makes a fresh renderer here, unlike Flutter's binding, whose renderer is the running
        // engine's.
        this(applicationContext, binaryMessenger, new io.flutter.embedding.engine.renderer.FlutterRenderer());
    }

    public FlutterPluginBinding(Context applicationContext, BinaryMessenger binaryMessenger,
            io.flutter.embedding.engine.renderer.FlutterRenderer textureRegistry) {
        this.applicationContext = applicationContext;
        this.binaryMessenger = binaryMessenger;
        this.textureRegistry = textureRegistry;
    }
}
