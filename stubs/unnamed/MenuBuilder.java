// Stands in for appcompat's MenuBuilder as the decompiled copies reach into it: the served class
// keeps its staleness flags and presenter list private. No presenter draws a menu here.
package unnamed;

public class MenuBuilder {
    /** The action items must be worked out again before the menu is shown. */
    public boolean needsRefresh;
    /** The visible items must be worked out again (a structural change). */
    public boolean visibleItemsStale;
    /** Told when the menu closes (MenuPresenter.Callback). */
    public TaskCallback callback;
    private boolean closing;

    /** onItemsChanged: a structural change makes the item lists stale. */
    public void refresh(boolean structureChanged) {
        if (structureChanged) {
            this.visibleItemsStale = true;
            this.needsRefresh = true;
        }
    }

    /** Closes the menu once, telling the callback whether all menus are closing. */
    public final void close(boolean allMenusAreClosing) {
        if (this.closing) {
            return;
        }
        this.closing = true;
        if (this.callback != null) {
            this.callback.onFinished(this, allMenusAreClosing);
        }
        this.closing = false;
    }
}
