/*
 * Two callbacks a plugin receives on attaching to and detaching from an engine binding.
 */
package unnamed;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);
}
