/*
 * Immutable folding-feature description made of bounds plus type and state values, with equality,
 * hashing and a readable string. The constructor rejects a rectangle whose width and height are
 * both zero, so 10 by 0 passes. It also rejects bounds whose left and top are both non-zero, so
 * the rectangle must start at the top or left edge.
 */
package unnamed;

public final class FoldingFeatureInfo {
    public final Bounds bounds;
    public final FeatureValue type;
    public final FeatureValue state;

    public FoldingFeatureInfo(Bounds bounds, FeatureValue type, FeatureValue state) {
        this.bounds = bounds;
        this.type = type;
        this.state = state;
        int top = bounds.top;
        if (bounds.right - bounds.left == 0 && bounds.bottom - top == 0) {
            ErrorLog.illegalArgument("Bounds must be non zero");
            // If ErrorLog.illegalArgument returns, throw null raises a NullPointerException, so
            // construction never completes with bad bounds.
            throw null;
        }
        if (bounds.left != 0 && top != 0) {
            ErrorLog.illegalArgument("Bounding rectangle must start at the top or left window edge for folding features");
            throw null;
        }
    }

    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        Class cls = object != null ? object.getClass() : null;
        if (FoldingFeatureInfo.class.equals(cls)) {
            ((FoldingFeatureInfo) object).getClass();
            FoldingFeatureInfo foldingFeatureInfo = (FoldingFeatureInfo) object;
            // bounds are compared with equals, type and state by identity.
            return this.bounds.equals(foldingFeatureInfo.bounds) && this.type == foldingFeatureInfo.type && this.state == foldingFeatureInfo.state;
        }
        return false;
    }

    public final int hashCode() {
        // Combines as (bounds hash times 31 plus type hash) times 31 plus state hash.
        return this.state.hashCode() + ((this.type.hashCode() + (this.bounds.hashCode() * 31)) * 31);
    }

    public final String toString() {
        String string = new StringBuilder(FoldingFeatureInfo.class.getSimpleName()).append(" { ").append(this.bounds).append(", type=").append(this.type).append(", state=").append(this.state).toString();
        string.getClass();
        return string + " }";
    }
}
