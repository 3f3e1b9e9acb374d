/*
 * A small runnable whose behaviour is chosen by kind; owner and value are cast differently for
 * each kind.
 */
package unnamed;

import android.app.Application;

/**
 * The two steps posted around an activity recreation below API 28: kind 2 records the recreating
 * token on the callbacks, kind 3 unregisters the callbacks from the application afterwards.
 */
public final class PostedAction implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object value;

    public PostedAction(Object owner, int kind, Object value) {
        this.owner = owner;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                ((LifecycleCallbacks) owner).token = value;
                return;
            // Every kind other than 2 takes this path, so owner must be the Application and value
            // the callbacks, or the casts throw ClassCastException.
            default:
                ((Application) owner).unregisterActivityLifecycleCallbacks((LifecycleCallbacks) value);
                return;
        }
    }
}
