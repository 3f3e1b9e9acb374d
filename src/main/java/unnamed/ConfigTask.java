/*
 * Pairs an enabled flag, kept in its own nested Config, with a MediaFileStore and a PlayerImpl
 * that callers set after construction.
 */
package unnamed;

/**
 * Sends the player message 10 on API 32 and above, when enabled and the spatializer store reports
 * immersive audio (TaskRunnable kind 10).
 */
public final class ConfigTask {
    public static final class Config {
        public boolean enabled;
    }

    public final Config config;
    public MediaFileStore store;
    public PlayerImpl player;

    public ConfigTask(Config config) {
        this.config = config;
    }
}
