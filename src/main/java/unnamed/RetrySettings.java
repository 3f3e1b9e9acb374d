/*
 * Holds one mutable int, 0 until the loaded setting is written into it.
 */
package unnamed;

/**
 * The retry count loaded from the settings store (setting 5).
 */
public final class RetrySettings {
    public int retryCount;
}
