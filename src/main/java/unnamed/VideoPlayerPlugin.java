/*
 * Ties the video plugin's lifetime to the engine and activity callbacks. Engine attach creates the
 * coroutine scope, the player manager, the intent launcher and file handler, three method
 * channels, two event channels, the shared PipSession and the PiP broadcast receiver. Engine
 * detach undoes these, disposes every player and nulls the three service fields. The activity
 * callbacks only move the activity into the PiP controller, the launcher's tracker and the
 * result-listener list. Activity results go to the launcher's registry, and playing changes go to
 * the PiP controller.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;

/**
 * The video player's plugin: the player channel and its events, the saved-files channel, and
 * picture-in-picture with its events and window buttons. The handler reads the fields; calls
 * after the engine detached find them null and answer "detached".
 */
public final class VideoPlayerPlugin implements FlutterPlugin, ActivityAware, ActivityResultListener, PlaybackStateListener {
    public VideoPlayerManager playerManager;
    public MediaFileHandler fileHandler;
    public PipController pipController;
    public CoroutineScope scope;
    public IntentLauncher intentLauncher;
    public Context context;
    public PipActionReceiver pipReceiver;
    public MethodChannel playerChannel;
    public MethodChannel filesChannel;
    public MethodChannel pipChannel;
    public EventStreamChannel playerEvents;
    public EventStreamChannel pipEvents;
    public ActivityBinding activityBinding;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.applicationContext;
        BinaryMessenger messenger = binding.binaryMessenger;
        // A SupervisorJob keeps one failed child coroutine from cancelling the others; work is
        // dispatched on MainDispatchers.main.immediate.
        scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(MainDispatchers.main.immediate));
        playerManager = new VideoPlayerManager(context, binding.textureRegistry, this);
        intentLauncher = new IntentLauncher(new ResultRegistry(), new ActivityTracker());
        fileHandler = new MediaFileHandler(context, intentLauncher);
        playerChannel = new MethodChannel(messenger, "usu/player");
        filesChannel = new MethodChannel(messenger, "usu/files");
        pipChannel = new MethodChannel(messenger, "usu/pip");
        // The controller is built on pipChannel, so that channel has to exist first.
        pipController = new PipController(pipChannel);
        // Each channel gets its own VideoPlayerMethodHandler, told apart by this number: 0 player,
        // 1 files, 2 PiP.
        playerChannel.setMethodCallHandler(handler(0));
        filesChannel.setMethodCallHandler(handler(1));
        pipChannel.setMethodCallHandler(handler(2));
        playerEvents = new EventStreamChannel(messenger, "usu/player/events");
        playerEvents.setStreamHandler(playerManager);
        pipEvents = new EventStreamChannel(messenger, "usu/pip/events");
        pipEvents.setStreamHandler(pipController);
        // MainActivity reaches the controller here for auto-enter and mode changes.
        PipSession session = new PipSession();
        session.controller = pipController;
        PipSession.instance = session;
        // The PiP window's buttons broadcast to this app only.
        pipReceiver = new PipActionReceiver(this);
        IntentFilter filter = new IntentFilter(PipActionReceiver.ACTION);
        // The overload taking RECEIVER_NOT_EXPORTED exists from API 33; earlier releases use the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(pipReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(pipReceiver, filter);
        }
    }

    private MethodChannel.MethodCallHandler handler(int kind) {
        return new VideoPlayerMethodHandler(this, kind);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Handlers are removed first, so no channel call arrives while the players are being
        // disposed.
        playerChannel.setMethodCallHandler(null);
        filesChannel.setMethodCallHandler(null);
        pipChannel.setMethodCallHandler(null);
        playerEvents.setStreamHandler(null);
        pipEvents.setStreamHandler(null);
        context.unregisterReceiver(pipReceiver);
        // The manager disposes one player at a time.
        for (Object id : new ArrayList(playerManager.players.keySet())) {
            playerManager.disposePlayer((Integer) id);
        }
        // Ends every coroutine still running in this scope; the next engine attach creates a new
        // scope.
        CoroutineScopeKt.cancel(scope, null);
        // The shared session is cleared only while it still points at this plugin's controller, so
        // a session set up by a newer instance survives.
        if (PipSession.instance != null && PipSession.instance.controller == pipController) {
            PipSession.instance = null;
        }
        // currentPlayer and onPlayingChanged test these for null and then do nothing.
        playerManager = null;
        fileHandler = null;
        pipController = null;
    }

    @Override
    public void onAttachedToActivity(ActivityBinding binding) {
        activityBinding = binding;
        // The controller needs the activity to enter and configure PiP, so the activity is set
        // here and cleared on every activity detach.
        pipController.activity = (HostActivity) binding.getActivity();
        intentLauncher.activityTracker.state.binding = binding;
        ((ActivityBindingImpl) binding).addActivityResultListener(this);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change goes through the full detach and attach paths, so the result
        // listener is removed before it is added again.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        // activityBinding is null when no activity is attached, and then there is no listener to
        // remove.
        if (activityBinding != null) {
            ((ActivityBindingImpl) activityBinding).removeActivityResultListener(this);
        }
        activityBinding = null;
        // pipController may already be null after onDetachedFromEngine.
        if (pipController != null) {
            pipController.activity = null;
        }
        intentLauncher.activityTracker.state.binding = null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns whether the registry claimed the request code, which tells the binding whether
        // the result was handled.
        return intentLauncher.registry.dispatchResult(requestCode, resultCode, data);
    }

    /** The PiP buttons show pause while a player plays, play otherwise. */
    @Override
    public void onPlayingChanged(boolean playing) {
        PipController controller = pipController;
        // Only a real change rebuilds the PiP params, so repeated reports of the same state are
        // ignored.
        if (controller != null && controller.isPlaying != playing) {
            controller.isPlaying = playing;
            controller.updatePictureInPictureParams();
        }
    }

    /** The player the PiP buttons act on: the playing one, else the newest. */
    public PlayerEntry currentPlayer() {
        VideoPlayerManager manager = playerManager;
        if (manager == null) {
            return null;
        }
        PlayerEntry newest = null;
        // One pass: the first playing entry is returned at once. Otherwise the highest playerId
        // wins; for example, ids 1, 4 and 2 with none playing give 4.
        for (Object value : manager.players.values()) {
            PlayerEntry entry = (PlayerEntry) value;
            if (entry.player.isPlaying()) {
                return entry;
            }
            if (newest == null || entry.playerId > newest.playerId) {
                newest = entry;
            }
        }
        // Null when the manager holds no players.
        return newest;
    }
}
