// Stands in for a library's internal error callback that TaskFunction kind 10 hands to a
// CallbackHolder; nothing of it is called.
package unnamed;

public interface ErrorCallback {
}
