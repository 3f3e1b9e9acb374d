// Stands in for appcompat's ListMenuPresenter under its obfuscated name as DialogController reaches
// into it: the served class keeps its cached adapter (mAdapter) package-private, so this subclass
// holds that cache (o) itself; all else is the served presenter.
package unnamed;

import android.content.Context;

import androidx.appcompat.view.menu.ListMenuPresenter;

public class sx0 extends ListMenuPresenter {
    public rx0 o;

    public sx0(Context context, int itemLayoutRes) {
        super(context, itemLayoutRes);
    }
}
