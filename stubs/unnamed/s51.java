// Stand-in for the Flutter embedding's MethodChannel.MethodCallHandler under its obfuscated name
// (not served here), as the video player's handler names it.
package unnamed;

public interface s51 {
    void onMethodCall(r51 call, t51 result);
}
