// Stands in for appcompat's ToolbarActionBar as KeyEventCallbackWrapper (its menu presenter
// callback) reaches into it: the served class is package-private, as are its toolbar wrapper and
// window callback (mDecorToolbar, mWindowCallback), ToolbarWidgetWrapper's toolbar (mToolbar) and
// Toolbar's menu view (mMenuView).
package unnamed;

public class ToolbarMenuHost {
    public final ToolbarHolder toolbarHolder;
    public final PanelCallback callback;

    public ToolbarMenuHost(ToolbarHolder toolbarHolder, PanelCallback callback) {
        this.toolbarHolder = toolbarHolder;
        this.callback = callback;
    }

    /** ToolbarWidgetWrapper: the decor toolbar. */
    public static final class ToolbarHolder {
        public final ToolbarView toolbar;

        public ToolbarHolder(ToolbarView toolbar) {
            this.toolbar = toolbar;
        }
    }

    /** Toolbar: its menu view, null until a menu is shown. */
    public static final class ToolbarView {
        public ActionMenuView menuView;
    }

    /** Window.Callback's panel methods, taking the MenuBuilder stand-in (which is no Menu). */
    public interface PanelCallback {
        boolean onMenuOpened(int featureId, MenuBuilder menu);

        void onPanelClosed(int featureId, MenuBuilder menu);
    }
}
