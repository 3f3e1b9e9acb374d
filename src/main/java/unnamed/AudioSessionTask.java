/*
 * Keeps the session state, a Context and the player together in final fields so a later run can
 * use all three; it has no behavior itself.
 */
package unnamed;

import android.content.Context;

/** Regenerates the audio session id and hands a new one to the player (TaskRunnable kind 14). */
public final class AudioSessionTask {
    public final SessionState sessionState;
    public final Context context;
    public final PlayerImpl player;

    public AudioSessionTask(SessionState sessionState, Context context, PlayerImpl player) {
        this.sessionState = sessionState;
        this.context = context;
        this.player = player;
    }
}
