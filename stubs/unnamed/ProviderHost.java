// Stands in for appcompat's MenuItemWrapperICS, which owns an ActionProviderVisibilityListener; the
// decompiled listener only receives it.
package unnamed;

public class ProviderHost {
}
