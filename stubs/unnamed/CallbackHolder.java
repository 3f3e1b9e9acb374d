// Stands in for a library's internal holder of an error callback (set by TaskFunction kind 10).
package unnamed;

public final class CallbackHolder {
    public ErrorCallback callback;
}
