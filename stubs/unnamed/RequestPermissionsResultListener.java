// Stand-in for the Flutter embedding's PluginRegistry.RequestPermissionsResultListener (not served
// here).
package unnamed;

public interface RequestPermissionsResultListener {
    /** True when the result was this listener's request. */
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
