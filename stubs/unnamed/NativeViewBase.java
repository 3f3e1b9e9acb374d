// Stands in for the library base class that NativeViewStub extends (R8 left the subclass empty and
// nothing in the tree names a member of either).
package unnamed;

public class NativeViewBase {
}
