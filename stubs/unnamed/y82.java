// Stands in for the obfuscated library action interface (a no-argument run) that NoOpRunnable implements.
package unnamed;

public interface y82 {
    void run();
}
