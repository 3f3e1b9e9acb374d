// Stand-in for the Flutter engine's DartExecutor (not served here): a BinaryMessenger that routes
// messages in-process. Native handlers run on the main looper, as Flutter runs them; the Dart side
// is whatever DartSide is set (the start's script runner, a test). Messages sent before a Dart side
// is set wait for it, as the engine's state does (the locales sent while the engine starts).
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.BinaryMessenger;
import unnamed.MessageHandler;
import unnamed.Reply;

/**
 * One lock over waiting and dartSide means a send racing setDartSide is either queued before the
 * copy or delivered to the new side; the queue is replayed in order outside the lock. After
 * detach, sends queue again until a side is set.
 */
public final class DartExecutor implements BinaryMessenger {
    /** The Dart end of every channel. */
    public interface DartSide {
        void onMessage(String channel, ByteBuffer message, Reply reply);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ConcurrentHashMap<String, MessageHandler> handlers = new ConcurrentHashMap<>();
    private volatile DartSide dartSide;
    private final List<Object[]> waiting = new ArrayList<>();

    public void setDartSide(DartSide side) {
        List<Object[]> early;
        synchronized (waiting) {
            dartSide = side;
            early = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Object[] message : early) {
            send((String) message[0], (ByteBuffer) message[1], (Reply) message[2]);
        }
    }

    @Override
    public void send(String channel, ByteBuffer message, Reply callback) {
        DartSide side;
        synchronized (waiting) {
            side = dartSide;
            if (side == null) {
                waiting.add(new Object[] {channel, message, callback});
                return;
            }
        }
        side.onMessage(channel, message, callback == null ? reply -> { } : callback);
    }

    @Override
    public void setMessageHandler(String channel, MessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** A message from the Dart side: handled on the main looper, or answered null with no handler. */
    public void dispatchFromDart(String channel, ByteBuffer message, Reply reply) {
        main.post(() -> {
            MessageHandler handler = handlers.get(channel);
            if (handler == null) {
                reply.reply(null);
            } else {
                handler.onMessage(message, reply);
            }
        });
    }

    public void detach() {
        handlers.clear();
        dartSide = null;
    }
}
