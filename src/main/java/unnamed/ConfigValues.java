/*
 * An immutable copy of a Config's three fields, taken at construction.
 */
package unnamed;

public final class ConfigValues {
    /**
     * Shared instance built from a Config left at its defaults.
     */
    public static final ConfigValues DEFAULT = new Config().build();
    public final long timeoutMillis;
    public final Sink mode;
    public final Object payload;

    public ConfigValues(Config config) {
        this.timeoutMillis = config.timeoutMillis;
        // The cast throws ClassCastException when mode holds something other than a Sink; a null
        // mode stays null, as it does in DEFAULT.
        this.mode = (Sink) config.mode;
        this.payload = config.payload;
    }
}
