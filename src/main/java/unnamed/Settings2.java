package unnamed;

public final class Settings2 {
    /**
     * Shared instance built from a Config left at its defaults.
     */
    public static final Settings2 DEFAULT = new Config().build();
    public final long timeoutMillis;
    public final Sink mode;
    public final Object payload;

    public Settings2(Config config) {
        this.timeoutMillis = config.timeoutMillis;
        this.mode = (Sink) config.mode;
        this.payload = config.payload;
    }
}
