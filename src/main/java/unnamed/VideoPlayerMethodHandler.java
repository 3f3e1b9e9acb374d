/*
 * Serves calls from a platform method channel for one plugin area chosen by kind. Kind 0 runs
 * player commands against the plugin's player manager. Kind 1 starts file actions through the file
 * handler on the plugin's coroutine scope, and any other value sets up or enters
 * picture-in-picture. Arguments are loosely typed, so numbers are accepted as any Number and
 * missing or mistyped values fall back to defaults. Kind 0 and the picture-in-picture branch
 * answer the result sink themselves; kind 1 passes the sink to a launched task and returns.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class VideoPlayerMethodHandler implements MethodChannel.MethodCallHandler {
    /**
     * Fixed at construction; it selects which branch of onMethodCall serves every call.
     */
    public final int kind;
    public final VideoPlayerPlugin plugin;

    public VideoPlayerMethodHandler(VideoPlayerPlugin plugin, int kind) {
        this.kind = kind;
        this.plugin = plugin;
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result methodResultSink) {
        boolean entered = false;
        int i = this.kind;
        final VideoPlayerPlugin plugin = this.plugin;
        switch (i) {
            case 0: {
                // A null manager is answered with the error code detached, and nothing else runs.
                VideoPlayerManager vpm = plugin.playerManager;
                if (vpm == null) {
                    methodResultSink.error("detached", null, null);
                    return;
                }
                HashMap players = vpm.players;
                // Any number is narrowed to int. A missing or non-numeric id leaves playerId null,
                // which most commands treat as a no-op that still succeeds.
                Object playerIdArg = methodCall.argument("playerId");
                Integer playerId = null;
                if (playerIdArg instanceof Number) {
                    playerId = ((Number) playerIdArg).intValue();
                }
                try {
                    String method = methodCall.method;
                    if (method != null) {
                        // The switch picks a case by the string hash of the method name and then
                        // confirms it with equals. A name whose hash matches but whose text
                        // differs falls through to notImplemented, as a null method does.
                        switch (method.hashCode()) {
                            case -1352294148: {
                                if (!method.equals("create")) {
                                    break;
                                }
                                PlayerSource source = ListFactory.toSource(methodCall.argument("source"));
                                if (source == null) {
                                    methodResultSink.error("bad_args", null, null);
                                    return;
                                }
                                Object startArg = methodCall.argument("startMs");
                                // startMs defaults to 0 and speed to 1.0 when the value is absent
                                // or not numeric.
                                long startMs = startArg instanceof Number ? ((Number) startArg).longValue() : 0L;
                                Object speedArg = methodCall.argument("speed");
                                float speed = speedArg instanceof Number ? ((Number) speedArg).floatValue() : 1.0F;
                                // The returned map is expected to hold a playerId value that is a
                                // key of players; otherwise the lookup gives null, and the
                                // resulting exception is answered by the catch below with the
                                // error code player.
                                Map created = vpm.createPlayer(source, startMs, 1.0F);
                                // "speed" is the playback speed; createPlayer's third argument is the volume.
                                ((PlayerEntry) players.get(created.get("playerId"))).player.setPlaybackParameters(DownloadMath.playbackParameters(speed));
                                // The map from createPlayer itself is sent back to the caller.
                                methodResultSink.success(created);
                                return;
                            }
                            case -906224877:
                                if (!method.equals("seekTo")) {
                                    break;
                                }
                                // A missing id or an unknown player skips the seek but still
                                // answers success; an event is sent only after a seek has been
                                // made.
                                if (playerId != null) {
                                    Object msArg = methodCall.argument("ms");
                                    long positionMs;
                                    if (msArg instanceof Number) {
                                        positionMs = ((Number) msArg).longValue();
                                    } else {
                                        positionMs = 0L;
                                    }
                                    PlayerEntry player1 = (PlayerEntry) players.get(playerId);
                                    if (player1 != null) {
                                        // negative positions seek to the start
                                        player1.player.seekTo(positionMs >= 0L ? positionMs : 0L);
                                        vpm.sendPlayerEvent(player1);
                                    }
                                }
                                methodResultSink.success(null);
                                return;
                            case 3327206: {
                                if (!method.equals("load")) {
                                    break;
                                }
                                PlayerSource source2 = ListFactory.toSource(methodCall.argument("source"));
                                // Unlike the other commands, load rejects a missing id or an
                                // unreadable source with bad_args, while an unknown player id
                                // still succeeds without loading.
                                if (playerId != null && source2 != null) {
                                    Object startArg = methodCall.argument("startMs");
                                    long startMs = startArg instanceof Number ? ((Number) startArg).longValue() : 0L;
                                    PlayerEntry player3 = (PlayerEntry) players.get(playerId);
                                    if (player3 != null) {
                                        // retryCount goes back to 0 before setDataSource, so a
                                        // count from the previous source does not carry over.
                                        player3.retryCount = 0;
                                        vpm.setDataSource(player3, source2, startMs);
                                    }
                                    methodResultSink.success(null);
                                    return;
                                }
                                methodResultSink.error("bad_args", null, null);
                                return;
                            }
                            case 3443508:
                                if (!method.equals("play")) {
                                    break;
                                }
                                if (playerId != null) {
                                    // Passing an int autoboxes it to Integer, the same key type
                                    // the other lookups use.
                                    PlayerEntry player8 = (PlayerEntry) players.get(playerId.intValue());
                                    if (player8 != null) {
                                        VideoPlayerEngine sessionPlayer2 = player8.player;
                                        // a finished player restarts from the beginning
                                        if (sessionPlayer2.getPlaybackState() == 4) {
                                            sessionPlayer2.seekTo(0L);
                                        }
                                        sessionPlayer2.setPlayWhenReady(true);
                                    }
                                }
                                methodResultSink.success(null);
                                return;
                            case 106440182:
                                if (!method.equals("pause")) {
                                    break;
                                }
                                if (playerId != null) {
                                    PlayerEntry player7 = (PlayerEntry) players.get(playerId.intValue());
                                    if (player7 != null) {
                                        player7.player.setPlayWhenReady(false);
                                    }
                                }
                                methodResultSink.success(null);
                                return;
                            case 1404354821:
                                if (!method.equals("setSpeed")) {
                                    break;
                                }
                                if (playerId != null) {
                                    Object speedArg = methodCall.argument("speed");
                                    // A missing speed resets playback to 1.0 rather than leaving
                                    // the speed unchanged.
                                    float speed = speedArg instanceof Number ? ((Number) speedArg).floatValue() : 1.0F;
                                    PlayerEntry player4 = (PlayerEntry) players.get(playerId);
                                    if (player4 != null) {
                                        player4.player.setPlaybackParameters(DownloadMath.playbackParameters(speed));
                                    }
                                }
                                methodResultSink.success(null);
                                return;
                            case 1671767583:
                                if (!method.equals("dispose")) {
                                    break;
                                }
                                if (playerId != null) {
                                    // The id is not checked against players here; disposePlayer
                                    // receives it as given.
                                    vpm.disposePlayer(playerId.intValue());
                                }
                                methodResultSink.success(null);
                                return;
                            default:
                                break;
                        }
                    }
                    // Reached for a null method or any name not matched above.
                    methodResultSink.notImplemented();
                } catch (Exception th) {
                    // Only exceptions thrown in the kind 0 commands are caught here; the error
                    // details carry just the simple class name, for example NullPointerException.
                    methodResultSink.error("player", th.getClass().getSimpleName(), null);
                }
                return;
            }
            case 1: {
                MediaFileHandler handler = plugin.fileHandler;
                if (handler == null) {
                    methodResultSink.error("detached", null, null);
                } else {
                    // A missing uri or name becomes an empty string.
                    String uriArg = (String) methodCall.argument("uri");
                    String uri = uriArg == null ? "" : uriArg;
                    String nameArg = (String) methodCall.argument("name");
                    String name = nameArg == null ? "" : nameArg;
                    // No answer is sent here: the sink is passed to the FileActionTask launched on
                    // plugin.scope, and answering is left to that task.
                    ContextRunner.launch(plugin.scope, null, null, new FileActionTask(methodCall, handler, uri, name, methodResultSink, null, 3), 3);
                }
                return;
            }
            default: {
                // The controller is used without a null check, so the plugin needs one whenever
                // this kind is served.
                PipController controller = plugin.pipController;
                Object aspectWArg = methodCall.argument("aspectW");
                // Aspect values are read before the method is known and default to 16 by 9; both
                // setAutoEnter and enter store the resulting ratio.
                int aspectW = aspectWArg instanceof Number ? ((Number) aspectWArg).intValue() : 16;
                Object aspectHArg = methodCall.argument("aspectH");
                int aspectH = aspectHArg instanceof Number ? ((Number) aspectHArg).intValue() : 9;
                String method = methodCall.method;
                if (Intrinsics.areEqual(method, "setAutoEnter")) {
                    // Only a Boolean true enables auto-enter; a missing value, a string or a
                    // number turns it off.
                    controller.autoEnterEnabled = Intrinsics.areEqual(methodCall.argument("enabled"), Boolean.TRUE);
                    controller.aspectRatio = HostNames.ratioOf(aspectW, aspectH);
                    // This runs after both fields are set, so it sees the new flag and the new
                    // ratio together.
                    controller.updatePictureInPictureParams();
                    methodResultSink.success(null);
                } else if (Intrinsics.areEqual(method, "enter")) {
                    HostActivity activity = controller.activity;
                    // With no activity nothing is entered, and the answer is false.
                    if (activity != null) {
                        controller.aspectRatio = HostNames.ratioOf(aspectW, aspectH);
                        try {
                            entered = activity.enterPictureInPictureMode(controller.buildPictureInPictureParams(activity));
                        } catch (IllegalStateException | IllegalArgumentException e) {
                            // picture-in-picture refused; reported as not entered
                        }
                    }
                    // entered stays false unless enterPictureInPictureMode returned true.
                    methodResultSink.success(entered);
                } else {
                    methodResultSink.notImplemented();
                }
                return;
            }
        }
    }
}
