// Stands in for the appcompat menu state MenuActionListener is told of; the decompiled copy names
// no member of it.
package unnamed;

public final class MenuState {
}
