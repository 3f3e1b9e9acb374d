package com.garvonex.usu.start;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.garvonex.usu.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

import unnamed.AppContainer;
import unnamed.MethodCall;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Dart side of the app from a script, one JSON object a line:
 * {"call": channel, "method": m, "args": a} calls a native channel and prints the reply;
 * {"intent": "activity"|"broadcast"|"service", "component": class, "action", "data", "extras": {}}
 * delivers an intent as Android would; {"wait": ms} lets the app run; {"answer": channel,
 * "method": m, "result"|"error": v} sets what Dart answers when native code calls m ({"silent": true}:
 * no answer at all);
 * {"listen": channel} subscribes to an event channel; {"restart": true} ends the app process as
 * Android would (activity destroyed, engine singleton dropped, files kept) and boots it again;
 * {"network": "wifi"|"mobile"|"none"} sets the network the device has. The app's clock runs with
 * real time. Every reply, event, native-to-Dart call and activity start is printed.
 */
public final class DartPlayer {
    public final List<String> out = Collections.synchronizedList(new ArrayList<>());
    private final boolean echo;
    private final Map<String, JSONObject> answers = new HashMap<>();
    private final java.util.Set<String> listening = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private ActivityController<MainActivity> main;
    /** When the looper's clock was last brought up to real time. */
    private long clockAt = System.currentTimeMillis();

    public DartPlayer(boolean echo) {
        this.echo = echo;
    }

    /** Starts MainActivity from the launcher, as Android does, and attaches to its engine. */
    public MainActivity boot() {
        // A new process has no engine yet (tests share one JVM).
        dropEngine();
        registerMediaStore();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        DartExecutor executor = main.get().getFlutterEngine().getDartExecutor();
        executor.setDartSide(this::fromNative);
        return main.get();
    }

    private static MediaProvider media;

    /**
     * Robolectric has no MediaStore: the stand-in provider takes its authority, as on a device. A
     * new process (or test) gets a new one over the same files; the old one closes its database.
     */
    public static void registerMediaStore() {
        if (media != null) {
            media.shutdown();
        }
        media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    public void run(String line) throws Exception {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        JSONObject step = new JSONObject(line);
        if (step.has("call")) {
            call(step.getString("call"), step.getString("method"), plain(step.opt("args")));
        } else if (step.has("intent")) {
            intent(step);
        } else if (step.has("wait")) {
            settle(step.getLong("wait"));
        } else if (step.has("answer")) {
            answers.put(step.getString("answer") + " " + step.getString("method"), step);
        } else if (step.has("listen")) {
            listening.add(step.getString("listen"));
            call(step.getString("listen"), "listen", null);
        } else if (step.has("restart")) {
            restart();
        } else if (step.has("network")) {
            network(step.getString("network"));
        } else {
            throw new IllegalArgumentException("unknown step: " + line);
        }
        forwardStarts();
    }

    /** The device's network: wifi (unmetered), mobile (metered) or none. */
    public void network(String kind) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (!kind.equals("none")) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(caps).addTransportType(kind.equals("wifi") ? NetworkCapabilities.TRANSPORT_WIFI : NetworkCapabilities.TRANSPORT_CELLULAR);
        }
        if (kind.equals("wifi")) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        }
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), caps);
        print("network " + kind);
    }

    /** What a process death leaves: the files and prefs; the activity, engine and container go. */
    private void restart() {
        main.pause().stop().destroy();
        dropEngine();
        listening.clear();
        settle(0);
        boot();
        print("restarted");
    }

    private static void dropEngine() {
        AppContainer app = AppContainer.instance;
        if (app != null) {
            CoroutineScopeKt.cancel(app.scope, null);
            ((ExecutorCoroutineDispatcher) app.dispatcher).close();
            AppContainer.instance = null;
        }
    }

    private void call(String channel, String method, Object args) {
        Object[] done = new Object[1];
        DartExecutor executor = main.get().getFlutterEngine().getDartExecutor();
        executor.dispatchFromDart(channel, StandardMethodCodec.encodeMethodCall(new MethodCall(method, args)), reply -> {
            String text;
            if (reply == null) {
                text = "notImplemented";
            } else {
                List envelope = StandardMethodCodec.decodeEnvelope(reply);
                text = ((Number) envelope.get(0)).intValue() == 0 ? "success " + json(envelope.get(1))
                        : "error " + json(envelope.subList(1, 4));
            }
            print("reply " + channel + " " + method + ": " + text);
            done[0] = text;
        });
        long end = System.currentTimeMillis() + 30000;
        while (done[0] == null && System.currentTimeMillis() < end) {
            settle(10);
        }
        if (done[0] == null) {
            print("reply " + channel + " " + method + ": none within 30 s");
        }
    }

    private void intent(JSONObject step) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(step.optString("action", null));
        if (step.has("data")) {
            intent.setData(Uri.parse(step.getString("data")));
        }
        JSONObject extras = step.optJSONObject("extras");
        for (Iterator<String> keys = extras == null ? Collections.emptyIterator() : extras.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = plain(extras.get(key));
            if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (Long) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else {
                intent.putExtra(key, value == null ? null : String.valueOf(value));
            }
        }
        String kind = step.getString("intent");
        Class<?> target = Class.forName(step.optString("component", MainActivity.class.getName()));
        intent.setComponent(new ComponentName(app, target));
        if (kind.equals("activity")) {
            deliver(intent);
        } else if (kind.equals("broadcast")) {
            ((BroadcastReceiver) target.getDeclaredConstructor().newInstance()).onReceive(app, intent);
        } else if (kind.equals("service")) {
            Robolectric.buildService((Class) target, intent).create().startCommand(0, 1);
        } else {
            throw new IllegalArgumentException("unknown intent kind: " + kind);
        }
        settle(0);
    }

    /** MainActivity is single top: an intent to it reaches the running one; others start anew. */
    private void deliver(Intent intent) {
        if (intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
            main.newIntent(intent);
            return;
        }
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) classOf(intent), intent).setup().get();
        if (activity.isFinishing()) {
            print("finished " + activity.getClass().getName());
        }
    }

    private void forwardStarts() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            print("started " + started.getComponent().getClassName() + " action=" + started.getAction()
                    + " data=" + started.getDataString());
            deliver(started);
            settle(0);
        }
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for ms of real time, so work on other threads can post back. */
    public void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            // The looper's clock (SystemClock) keeps up with real time, as on a device.
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.max(0L, now - clockAt)));
            clockAt = now;
            if (ms > 0) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        } while (System.currentTimeMillis() < end);
    }

    /** A message that native code sent to the Dart side: printed, then answered as the script says. */
    private void fromNative(String channel, ByteBuffer message, unnamed.Reply reply) {
        if (listening.contains(channel)) {
            // An event is a reply envelope; a null message ends the stream.
            List envelope = message == null ? null : StandardMethodCodec.decodeEnvelope(message);
            print("event " + channel + " " + (envelope == null ? "end" : ((Number) envelope.get(0)).intValue() == 0
                    ? json(envelope.get(1)) : "error " + json(envelope.subList(1, 4))));
            reply.reply(null);
            return;
        }
        MethodCall call = StandardMethodCodec.decodeMethodCall(message);
        print("dart <- " + channel + " " + call.method + " " + json(call.arguments));
        JSONObject answer = answers.get(channel + " " + call.method);
        if (answer == null) {
            reply.reply(StandardMethodCodec.encodeSuccessEnvelope(null));
        } else if (answer.optBoolean("silent")) {
            // The Dart side never answers: the native side's wait ends by its own timeout.
        } else if (answer.has("error")) {
            reply.reply(StandardMethodCodec.encodeErrorEnvelope(answer.optString("error"), null, null));
        } else if (answer.has("result")) {
            reply.reply(StandardMethodCodec.encodeSuccessEnvelope(plain(answer.opt("result"))));
        } else {
            reply.reply(null);
        }
    }

    private void print(String line) {
        out.add(line);
        if (echo) {
            System.out.println(line);
            System.out.flush();
        }
    }

    /** A JSON value as the plain Java value a Dart value arrives as. */
    static Object plain(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            Map<String, Object> map = new java.util.LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) value).opt(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(plain(((JSONArray) value).opt(i)));
            }
            return list;
        }
        return value;
    }

    static String json(Object value) {
        if (value instanceof Map) {
            return new JSONObject((Map) value).toString().replace("\\/", "/");
        }
        if (value instanceof List) {
            return new JSONArray((List) value).toString();
        }
        return value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
    }
}
