// Stands in for the unidentified library transform interface that IdentityTransform implements.
package unnamed;

public interface ValueTransformer {
    TransformValue transform(TransformValue value);
}
