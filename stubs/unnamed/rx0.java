// Stands in for appcompat's ListMenuPresenter.MenuAdapter under its obfuscated name: the presenter's
// menu items by position.
package unnamed;

import android.view.MenuItem;

public final class rx0 {
    public final sx0 presenter;

    public rx0(sx0 presenter) {
        this.presenter = presenter;
    }

    public MenuItem getItem(int position) {
        return this.presenter.menu.items.get(position);
    }
}
