/*
 * Runs one of two actions chosen at construction. Kind 0 applies a mute flag to a playback engine
 * and sends event 23 with a VolumeEvent. Kind 1 reaches a ServiceState through a retry task and
 * may restart it.
 */
package unnamed;

import java.io.IOException;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    /**
     * The IOException argument is not kept; only the task and flag are stored, and kind 1 routes
     * run to the restart branch.
     */
    public ActionRunnable(RetryTask target, IOException error, boolean flag) {
        this.kind = 1;
        this.target = target;
        this.flag = flag;
    }

    public ActionRunnable(ConfigChange target, boolean flag) {
        this.kind = 0;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public void run() {
        int kind = this.kind;
        boolean flag = this.flag;
        Object target = this.target;
        switch (kind) {
            case 0: {
                EngineOwner host = ((ConfigChange) target).host;
                String description = AudioUtils.DESCRIPTION;
                PlaybackEngine engine = host.engine;
                // Compares before writing, so listeners get event 23 only on a real change;
                // setting the same mute state twice sends nothing.
                if (engine.muted != flag) {
                    engine.muted = flag;
                    engine.listeners.sendEvent(23, new VolumeEvent(flag));
                }
                return;
            }
            // Any kind other than 0 lands here, and only the RetryTask constructor sets one.
            default: {
                Logger2 logger = (Logger2) ((TaskHolder) ((RetryTask) target).holder).callback;
                ServiceState state = (ServiceState) logger.target;
                Checks.verify(state.worker);
                // Restarts only when the flag asks for it and nothing is pending, so a call while
                // work is pending changes nothing.
                if (flag && state.pending == null) {
                    state.restart();
                }
                return;
            }
        }
    }
}
