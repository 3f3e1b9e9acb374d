/*
 * Declares a final subclass of NativeViewBase with no members of its own.
 */
package unnamed;

public final class NativeViewStub extends NativeViewBase {
}
