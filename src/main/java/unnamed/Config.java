/*
 * Mutable public fields that build copies into a new ConfigValues on each call, so later edits
 * don't reach values already built.
 */
package unnamed;

/** Builds a ConfigValues; a Config left at its defaults builds ConfigValues.DEFAULT. */
public final class Config {
    /** The builder ConstantsHolder hands out, left at its defaults. */
    public static final Config DEFAULT = new Config();

    public long timeoutMillis;
    public Object mode;
    public Object payload;

    public ConfigValues build() {
        return new ConfigValues(this);
    }
}
