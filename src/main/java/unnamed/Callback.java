/*
 * Receives the outcome of an asynchronous operation, either a result object or an exception.
 */
package unnamed;

public interface Callback {
    public void onSuccess(Object obj);
    public void onError(Exception exc);
}
