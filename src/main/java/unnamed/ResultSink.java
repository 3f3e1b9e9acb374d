/*
 * Accepts one completion value, which may be null.
 */
package unnamed;

/** Receives the result of a posted task (TaskRunnable kind 23 completes it with null). */
public interface ResultSink {
    void complete(Object result);
}
