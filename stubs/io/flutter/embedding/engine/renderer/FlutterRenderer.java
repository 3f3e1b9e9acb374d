// Stand-in for the Flutter embedding's FlutterRenderer (not served here): the engine it draws
// through and whether the engine has shown a frame yet; no frame is ever drawn here.
package io.flutter.embedding.engine.renderer;

import io.flutter.embedding.engine.FlutterJNI;

public class FlutterRenderer {
    public final FlutterJNI flutterJNI;
    public boolean isDisplayingFlutterUi;

    public FlutterRenderer(FlutterJNI flutterJNI) {
        this.flutterJNI = flutterJNI;
    }
}
