// Stands in for appcompat's MenuItemImpl as the copied copies reach into it: the menu the item
// belongs to and its flags (the served class keeps mMenu package-private and mFlags private).
package unnamed;

public class ActionItem {
    public final MenuBuilder menu;
    /** MenuItemImpl's flag bits; 32 marks an item shown as an action (IS_ACTION). */
    public int flags;

    public ActionItem(MenuBuilder menu) {
        this.menu = menu;
    }
}
