// Stands in for appcompat's MenuPresenter.Callback under its obfuscated name as DialogController
// implements it: a is onCloseMenu, v is onOpenSubMenu. (TaskCallback names the same role in the
// copies that kept the declared names.)
package unnamed;

public interface o41 {
    void a(w31 menu, boolean allMenusAreClosing);

    boolean v(w31 subMenu);
}
