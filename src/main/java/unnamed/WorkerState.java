/*
 * Lists the five states a worker can be in, from none to stuck.
 */
package unnamed;

public enum WorkerState {
    NONE,
    RUNNING,
    WAIT_NET,
    WAIT_OTHER,
    STUCK
}
