package unnamed;

/**
 * kotlin's Pair under its obfuscated name: j is first, k is second.
 */
public final class kc1 {
    public final Object j;
    public final Object k;

    public kc1(Object j, Object k) {
        this.j = j;
        this.k = k;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof kc1)) {
            return false;
        }
        kc1 pair = (kc1) other;
        return ContextRunner.areEqual(j, pair.j) && ContextRunner.areEqual(k, pair.k);
    }

    @Override
    public int hashCode() {
        return (j == null ? 0 : j.hashCode()) * 31 + (k == null ? 0 : k.hashCode());
    }

    @Override
    public String toString() {
        return "(" + j + ", " + k + ")";
    }
}
