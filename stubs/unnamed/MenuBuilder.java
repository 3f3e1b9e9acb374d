// Stands in for appcompat's MenuBuilder as the copied copies reach into it: the served class
// keeps its staleness flags (mIsVisibleItemsStale, which ActionProviderVisibilityListener sets, and
// mIsActionItemsStale) and its presenter list private. No presenter draws a menu here: the one
// callback stands for the presenters close() tells.
package unnamed;

public class MenuBuilder {
    /** mIsVisibleItemsStale: the visible items must be worked out again. */
    public boolean needsRefresh;
    /** mIsActionItemsStale: the action items must be worked out again. */
    public boolean actionItemsStale;
    /** Told when the menu closes (a presenter's onCloseMenu). */
    public TaskCallback callback;
    private boolean closing;

    /** onItemsChanged: a structural change makes both item lists stale. */
    public void refresh(boolean structureChanged) {
        // No presenter is updated and no dispatch pause is honoured, unlike appcompat's
        // onItemsChanged, which also updates its presenters.
        if (structureChanged) {
            this.needsRefresh = true;
            this.actionItemsStale = true;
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
