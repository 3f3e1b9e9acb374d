/*
 * Keeps picture-in-picture settings for a host activity and turns them into PictureInPictureParams
 * with three remote actions that broadcast back into the app. The aspect ratio, auto-enter flag
 * and play state are read each time the params are built, so a change takes effect on the next
 * updatePictureInPictureParams call. As an event stream handler it only stores or clears the event
 * sink it is given.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.util.Log;
import android.util.Rational;

public final class PipController implements EventStreamHandler {
    public HostActivity activity;
    public final MethodChannel channel;
    public EventSink listener;

    /**
     * Pair whose first and second values are read as Numbers for the width and height of the
     * ratio.
     */
    public QueryParam aspectRatio = new QueryParam(16, 9);
    public boolean autoEnterEnabled;
    public PlaybackCallback playbackCallback;
    /**
     * Chooses the pause or play icon and label for the middle action.
     */
    public boolean isPlaying = true;
    public final NotifTapFilter pipHandler = new NotifTapFilter(3, false);

    public PipController(MethodChannel methodChannel) {
        this.channel = methodChannel;
    }

    /**
     * Does nothing without an activity. Any Throwable from building or applying the params is
     * logged with its class name and not rethrown.
     */
    public final void updatePictureInPictureParams() {
        HostActivity target = this.activity;
        if (target != null) {
            try {
                target.setPictureInPictureParams(buildPictureInPictureParams(target));
            } catch (Throwable outcome) {
                Log.w("usu.pip", "PIP \uc124\uc815 \uc2e4\ud328: " + outcome.getClass().getSimpleName());
            }
        }
    }

    public final PictureInPictureParams buildPictureInPictureParams(HostActivity activity) {
        // Request codes 1 to 3 keep the three PendingIntents apart; intents that differ only in
        // extras would otherwise match one another.
        PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder()
                .setAspectRatio(new Rational(((Number) aspectRatio.first).intValue(),
                        ((Number) aspectRatio.second).intValue()))
                .setActions(ArrayUtil.toList(new RemoteAction[]{
                        createAction(activity, 1, "back10", android.R.drawable.ic_media_rew, "-10"),
                        createAction(activity, 2, "toggle", (isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play), (isPlaying ? "||" : ">")),
                        createAction(activity, 3, "fwd10", android.R.drawable.ic_media_ff, "+10")}));
        // Auto-enter and the PipCompat defaults are applied only on API 31 and later.
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            PipCompat.setAutoEnterEnabled(builder, autoEnterEnabled);
            PipCompat.applyDefaults(builder);
        }
        PictureInPictureParams build = builder.build();
        return build;
    }

    public static final RemoteAction createAction(Activity activity,
                                          int requestCode, String action, int iconRes, String title) {
        // The broadcast is limited to this app's package and carries the action name in the action
        // extra.
        Intent intent = new Intent("com.garvonex.usu.media.PIP").setPackage(activity.getPackageName()).putExtra("action", action);
        PendingIntent pending = PendingIntent.getBroadcast(
                activity, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Icon icon = Icon.createWithResource(activity, iconRes);
        return new RemoteAction(icon, title, title, pending);
    }

    @Override
    public final void onListen(EventSink events) {
        this.listener = events;
    }

    @Override
    public final void onCancel() {
        this.listener = null;
    }
}
