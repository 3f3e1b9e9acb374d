// Stands in for appcompat's SubMenuBuilder as the copied copies reach into it: a menu opened
// from an item of another menu (the served class keeps that item, mItem, private). It extends the
// MenuBuilder stand-in, as MenuPopupBase takes that.
package unnamed;

public class NestedMenu extends MenuBuilder {
    public final ActionItem item;

    /**
     * Only the item is kept, whereas appcompat's SubMenuBuilder also takes a context and the
     * parent menu.
     */
    public NestedMenu(ActionItem item) {
        this.item = item;
    }
}
