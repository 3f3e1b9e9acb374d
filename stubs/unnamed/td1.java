// Stands in for the Flutter embedding's SensitiveContentChannel under its obfuscated name: k is the
// method handler that the SensitiveContentPlugin role of FlexibleHolder registers.
package unnamed;

public final class td1 {
    public FlexibleHolder k;
}
