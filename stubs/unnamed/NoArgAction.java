// Stands in for the unidentified library action interface (a no-argument run) that NoOpRunnable implements.
package unnamed;

public interface NoArgAction {
    void run();
}
