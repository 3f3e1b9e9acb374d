// Stands in for an R8-merged lambda class of the Flutter embedding (not served here);
// FlutterSurfaceCallback keeps kind 25 and never runs it.
package unnamed;

public final class KindedAction {
    public final int kind;
    public final Object target;

    public KindedAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
