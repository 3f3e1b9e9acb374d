// Stands in for the Flutter embedding's SensitiveContentChannel: the method handler that the SensitiveContentPlugin role of FlexibleHolder registers.
package unnamed;

public final class SensitiveContentChannel {
    public FlexibleHolder methodHandler;
}
