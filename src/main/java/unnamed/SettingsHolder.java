package unnamed;

/**
 * Settings loaded from the settings store for the engine to read.
 */
public final class SettingsHolder {
    public final RetrySettings retrySettings = new RetrySettings();
}
