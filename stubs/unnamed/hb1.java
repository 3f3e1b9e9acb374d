// Stands in for the obfuscated library transform interface that IdentityTransform implements.
package unnamed;

public interface hb1 {
    to transform(to value);
}
