// Stand-in for an obfuscated class of the Flutter embedding's io.flutter.plugin.platform package
// (the embedding is not served here). TaskRunnable's last branch calls h(false) on it; which
// embedding class it is does not show in the tree, so only its shape is declared.
package io.flutter.plugin.platform;

public interface c {
    void h(boolean value);
}
