// Stands in for appcompat's ListMenuPresenter under its obfuscated name as DialogController reaches
// into it: the menu it lists, its cached adapter (o), and onCloseMenu (a), which tells its callback.
package unnamed;

public class sx0 {
    public w31 menu;
    public rx0 o;
    public o41 callback;

    public void a(w31 menu, boolean allMenusAreClosing) {
        if (this.callback != null) {
            this.callback.a(menu, allMenusAreClosing);
        }
    }
}
