/*
 * Shared handle whose dispose does nothing, which reports false for child cancellation and has no
 * parent.
 */
package unnamed;

public final class PermanentHandle implements ReleasableHandle, ChildLink {
    public static final PermanentHandle INSTANCE = new PermanentHandle();

    @Override
    public void dispose() {
    }

    @Override
    public boolean childCancelled(Throwable cause) {
        return false;
    }

    @Override
    public ParentJob getParent() {
        return null;
    }

    @Override
    public String toString() {
        return "NonDisposableHandle";
    }
}
