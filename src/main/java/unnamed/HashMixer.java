package unnamed;

/**
 * One step of a data-class hashCode over a long field; the running hash is already multiplied.
 */
public final class HashMixer {
    private HashMixer() {
    }

    /** (hash + Long.hashCode(value)) * multiplier, the same mix as HashUtil.mixLong. */
    public static int mixLong(long value, int hash, int multiplier) {
        return HashUtil.mixLong(value, hash, multiplier);
    }
}
