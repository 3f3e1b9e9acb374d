package unnamed;

/** kotlin's map statics under their obfuscated name: V is mapCapacity. */
public final class q01 {
    private q01() {
    }

    public static int V(int expectedSize) {
        return MapCapacity.capacityFor(expectedSize);
    }
}
