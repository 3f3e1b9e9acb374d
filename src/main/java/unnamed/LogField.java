/*
 * An immutable name-value pair; value may be any object, including null.
 */
package unnamed;

/**
 * One named field of a status report.
 */
public final class LogField {
    public final String name;
    public final Object value;

    public LogField(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
