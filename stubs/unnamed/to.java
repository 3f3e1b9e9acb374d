// Stands in for the obfuscated library value type that IdentityTransform (an hb1) passes through.
package unnamed;

public class to {
}
