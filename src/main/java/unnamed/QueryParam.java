/*
 * Holds two values as an immutable pair whose equality, hash code and text form depend only on
 * first and second.
 */
package unnamed;

/**
 * An immutable pair (kotlin's Pair); callers read it as first/second or as key/value, which are the
 * same two values.
 */
public final class QueryParam<A, B> {
    public final A first;
    public final B second;
    /**
     * key and value alias first and second: the constructor sets both pairs from the same two
     * arguments, so they never differ.
     */
    public final A key;
    public final B value;

    public QueryParam(A first, B second) {
        this.first = first;
        this.second = second;
        this.key = first;
        this.value = second;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof QueryParam)) {
            return false;
        }
        QueryParam pair = (QueryParam) other;
        return ContextRunner.areEqual(first, pair.first) && ContextRunner.areEqual(second, pair.second);
    }

    @Override
    public int hashCode() {
        // A null half hashes as 0, so (null, "a") hashes to "a".hashCode(), which keeps the hash
        // consistent with equals.
        return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
