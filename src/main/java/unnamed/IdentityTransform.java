/*
 * Hands every value back unchanged, as the no-op ValueTransformer.
 */
package unnamed;

public final class IdentityTransform implements ValueTransformer {
    @Override
    public final TransformValue transform(TransformValue value) {
        return value;
    }
}
