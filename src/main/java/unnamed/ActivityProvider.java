/*
 * Supplies a value chosen by kind. Kind 0 builds a LifecycleState wired to two more providers on
 * the same activity (kinds 1 and 2) and to helpers that share the activity's main handler. Kind 1
 * returns the window's decor view. Any other kind reads the files directory and the elapsed clock,
 * then returns false.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;
import android.view.Window;

import com.garvonex.usu.MainActivity;

public final class ActivityProvider implements Invocable {
    public final int kind;
    public final MainActivity activity;

    public ActivityProvider(MainActivity activity, int callable2Kind) {
        this.kind = callable2Kind;
        this.activity = activity;
    }

    @Override
    public final Object call() {
        int callable2Kind = this.kind;
        MainActivity activity = this.activity;
        switch (callable2Kind) {
            case 0:
                Handler handler = activity.mainHandler;
                // Both MainDispatcher and Watcher get the same main handler, so their posts run on
                // one thread.
                return new LifecycleState(new ActivityProvider(activity, 1), new EngineClock(18), new ActivityProvider(activity, 2), new MainDispatcher(1, handler), new StatusPolicy(8), new Watcher(9, handler));
            case 1:
                int initialState = MainActivity.INITIAL_STATE;
                Window window = activity.getWindow();
                // Before the activity has a window this returns null, so callers of kind 1 must
                // accept null.
                if (window != null) {
                    return window.getDecorView();
                }
                return null;
            default:
                int state = MainActivity.INITIAL_STATE;
                activity.getFilesDir();
                SystemClock.elapsedRealtime();
                return Boolean.FALSE;
        }
    }

}
