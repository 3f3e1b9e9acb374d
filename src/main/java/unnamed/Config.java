package unnamed;

/** Builds a Settings2; a Config left at its defaults builds Settings2.DEFAULT. */
public final class Config {
    /** The builder ConstantsHolder hands out, left at its defaults. */
    public static final Config DEFAULT = new Config();

    public long timeoutMillis;
    public Object mode;
    public Object payload;

    public Settings2 build() {
        return new Settings2(this);
    }
}
