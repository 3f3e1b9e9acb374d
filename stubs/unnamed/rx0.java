// Stands in for appcompat's ListMenuPresenter.MenuAdapter under its obfuscated name (the served class
// is package-private): the presenter's items by position, handed on to the served adapter.
package unnamed;

import android.view.MenuItem;

public final class rx0 {
    public final sx0 presenter;

    public rx0(sx0 presenter) {
        this.presenter = presenter;
    }

    public MenuItem getItem(int position) {
        return (MenuItem) this.presenter.getAdapter().getItem(position);
    }
}
