// Stands in for appcompat's ListMenuPresenter.MenuAdapter (the served class is package-private): the presenter's items by position, handed on to the served adapter.
package unnamed;

import android.view.MenuItem;

public final class MenuAdapter {
    public final CachingListMenuPresenter presenter;

    public MenuAdapter(CachingListMenuPresenter presenter) {
        this.presenter = presenter;
    }

    public MenuItem getItem(int position) {
        return (MenuItem) this.presenter.getAdapter().getItem(position);
    }
}
