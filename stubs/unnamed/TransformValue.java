// Stands in for the unidentified library value type that IdentityTransform (a ValueTransformer) passes through.
package unnamed;

public class TransformValue {
}
