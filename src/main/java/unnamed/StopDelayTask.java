/*
 * run checks, in order, that the state is still stopped at this task's generation and that
 * hideWhenStopped answers TRUE, and only then fetches the root view. It keeps a weak reference to
 * the root, gathers views through ContextRunner.collectViews with the state's limiter, and sends
 * each one a GONE window visibility.
 */
package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Posted by MainActivity.onStop one second ahead (kind 1): if the activity is still stopped at the
 * same generation and the state asks for it, the chosen views are told their window is gone, and
 * pendingCount remembers them for onDestroy.
 */
public final class StopDelayTask implements Runnable {
    public final int generation;
    public final int kind;
    public final LifecycleState state;

    public StopDelayTask(int generation, int kind, LifecycleState state) {
        this.generation = generation;
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final void run() {
        LifecycleState state = this.state;
        // A start or a later stop bumped the generation, so this task is stale.
        if (!state.stopped || state.generation != generation || !Boolean.TRUE.equals(state.hideWhenStopped.call())) {
            return;
        }
        View root = (View) state.rootView.call();
        // A null root ends the task before viewRef or pendingCount change.
        if (root == null) {
            return;
        }
        // Held weakly, so a state that outlives the activity does not pin the view tree.
        state.viewRef = new WeakReference(root);
        ArrayList views = new ArrayList();
        ContextRunner.collectViews(state.limiter, views, root);
        for (int i = 0; i < views.size(); i++) {
            ((View) views.get(i)).dispatchWindowVisibilityChanged(View.GONE);
        }
        // Set only after every view has been notified; it is zero when the limiter chose no view.
        state.pendingCount = views.size();
    }
}
