package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

/** Runs an action once on the next draw pass, then posts a follow-up task to the view. */
public final class OnDrawOnceListener implements ViewTreeObserver.OnDrawListener {
    public DrawAction action;
    public final View view;

    public OnDrawOnceListener(View view, DrawAction action) {
        this.view = view;
        this.action = action;
    }

    @Override
    public final void onDraw() {
        DrawAction a = this.action;
        // onDraw runs on every draw pass. After the first run the action is null and later passes
        // do nothing.
        if (a == null) {
            return;
        }
        a.run();
        this.action = null;
        DeferredRunnable followUp = new DeferredRunnable(10, this);
        view.post(followUp);
    }
}
