// Stands in for appcompat's ListMenuPresenter as DialogController reaches into it: the served class
// keeps its cached adapter (mAdapter) package-private, so this subclass holds that cache itself; all else is the served presenter.
package unnamed;

import android.content.Context;

import androidx.appcompat.view.menu.ListMenuPresenter;

public class CachingListMenuPresenter extends ListMenuPresenter {
    public MenuAdapter adapter;

    public CachingListMenuPresenter(Context context, int itemLayoutRes) {
        super(context, itemLayoutRes);
    }
}
