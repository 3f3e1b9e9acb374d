package unnamed;

/**
 * Receives a single untyped result; implementations cast it as needed.
 */
public interface ResultCallback {
    void onResult(Object result);
}
