// Stands in for an R8-merged lambda class of the Flutter embedding (not served here);
// FlutterSurfaceCallback builds kind 3 and drops it, so nothing of it runs.
package unnamed;

public final class KindedHandler {
    public final int kind;
    public final Object target;

    public KindedHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
