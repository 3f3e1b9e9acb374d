/*
 * An immutable name and value pair that Part puts into its map.
 */
package unnamed;

/**
 * One named field of a memory report.
 */
public final class Param {
    public final String name;
    public final Object value;

    public Param(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
