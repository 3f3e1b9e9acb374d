// Stands in for the menu type MenuActionListener is told of (onMenuEvent's second argument); the
// copy names no member of it, and no served appcompat callback takes a MenuBuilder with
// anything but a MenuItem or a boolean, so the type is unidentified.
package unnamed;

public final class MenuState {
}
