package unnamed;

/**
 * Returns the same object it was given.
 */
public final class IdentityTransform implements hb1 {
    @Override
    public final to transform(to value) {
        return value;
    }
}
