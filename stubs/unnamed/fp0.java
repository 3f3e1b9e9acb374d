// Stands in for guava's ImmutableMap.Builder.DuplicateKey under its obfuscated name (private in
// guava): a key added twice with both values; a is exception.
package unnamed;

public final class fp0 {
    public final Object key;
    public final Object value1;
    public final Object value2;

    public fp0(Object key, Object value1, Object value2) {
        this.key = key;
        this.value1 = value1;
        this.value2 = value2;
    }

    public IllegalArgumentException a() {
        return new IllegalArgumentException("Multiple entries with same key: " + key + "=" + value1 + " and " + key + "=" + value2);
    }
}
