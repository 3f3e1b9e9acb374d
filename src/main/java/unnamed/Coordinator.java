/*
 * Bundles many unrelated roles into one class: each constructor picks an integer kind in lock and
 * fills the three untyped slots primary, secondary and tertiary with that role's state, and each
 * method casts those slots to the types its role expects. The roles include Flutter key-event
 * dispatch, emoji span deletion and trie matching, a trimmed line reader, media extractor
 * selection and a loader task, per-key permit queues, a JSON state file of pending telemetry rows,
 * a chain of secure-storage callbacks switched on lock, GL overlay drawing, Wi-Fi lock renewal and
 * AndroidX startup initialization. A method is only meant for instances built by its role's
 * constructor; on any other instance its casts fail or it meets null slots. The roles share no
 * state with each other apart from the static fields.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.media.metrics.LogSessionId;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Trace;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.emoji2.text.EmojiSpan;
import androidx.media3.common.DataReader;
import androidx.media3.common.Format;
import androidx.media3.common.GlObjectsProvider;
import androidx.media3.common.GlTextureInfo;
import androidx.media3.common.VideoFrameProcessingException;
import androidx.media3.common.audio.AudioProcessor;
import androidx.media3.common.audio.SonicAudioProcessor;
import androidx.media3.common.util.GlUtil;
import androidx.media3.common.util.HandlerWrapper;
import androidx.media3.exoplayer.upstream.Allocation;
import androidx.media3.exoplayer.upstream.Loader.Loadable;
import androidx.media3.exoplayer.upstream.Loader.ReleaseCallback;
import androidx.media3.exoplayer.source.UnrecognizedInputFormatException;
import androidx.media3.extractor.DefaultExtractorInput;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.transformer.ExportException;
import androidx.startup.Initializer;
import androidx.startup.StartupException;

import com.garvonex.usu.R;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.editing.TextInputPlugin;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.Key;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements several callback interfaces at once so each role can be handed out as the listener it
 * needs: codec creation records codec names, the frame listeners feed a FrameConsumptionQueue
 * (kind 8), onMessage serves an event channel (kind 13), onSuccess and onError drive
 * secure-storage steps, and release and renewWakeLock manage a Wi-Fi lock (kind 28).
 */
public final class Coordinator implements CodecFactory, InputConsumerListener, OutputProducerListener, MessageHandler, Callback, WakeLockHolder {
    /**
     * Singleton for getInstance; volatile so the unsynchronized first null check in getInstance
     * sees a fully built object once another thread has published it.
     */
    public static volatile Coordinator instance;
    /**
     * Cached by getDefault on its first call and returned unchanged afterwards; it is neither
     * volatile nor guarded by instanceLock.
     */
    public static Coordinator defaultInstance;
    /**
     * Monitor taken by getInstance around its second null check so only one thread constructs the
     * singleton.
     */
    public static final Object instanceLock = new Object();
    /**
     * The three shared policies differ only in the first argument, 0, 2 or 3; the second argument
     * is Long.MIN_VALUE + 1 and the flag is false in each.
     */
    public static final RetryAction zeroRetryPolicy = new RetryAction(0, -9223372036854775807L, false);
    public static final RetryAction twoRetryPolicy = new RetryAction(2, -9223372036854775807L, false);
    public static final RetryAction threeRetryPolicy = new RetryAction(3, -9223372036854775807L, false);
    // Selects which role this instance plays; the meaning of the other fields depends on it.
    public int lock;
    /**
     * Role-dependent slot: for example the state File for kind 27, the KeyResponder array for kind
     * 26, the key-to-KeyQueue map for kind 25 and the ReleasingExecutor for kind 1.
     */
    public Object primary;
    /**
     * Role-dependent slot; kinds 25 and 27 put a fresh Object here and synchronize on it, and the
     * loader role clears it in startLoading.
     */
    public Object secondary;
    /**
     * Role-dependent slot that often holds lazily made or in-flight state, such as the LoadTask
     * for the loader, the chosen Extractor, or the ShaderProgramGl for overlays; null there means
     * not yet created or none running.
     */
    public Object tertiary;

    /**
     * Sets only the kind and primary, leaving secondary and tertiary null; the String constructor
     * uses it with kind 1 and a ReleasingExecutor.
     */
    public Coordinator(int kind, Object value) {
        lock = kind;
        primary = value;
    }

    /**
     * Argument order does not match slot order: second goes to tertiary and third to secondary,
     * which is what send and setMessageHandler expect for the channel built by the kind 2
     * constructor from messenger, name and codec.
     */
    public Coordinator(Object first, Object second, Object third, int kind) {
        lock = kind;
        primary = first;
        tertiary = second;
        secondary = third;
    }

    /**
     * Orders slots differently again: first to secondary, second to primary, third to tertiary;
     * the boolean only tells this overload apart. onSuccess builds kinds 18 and 20 with it, so new
     * Coordinator(storage, callback, key, 18, false) leaves the storage in secondary, the callback
     * in primary and the key in tertiary, exactly where case 18 reads them.
     */
    public Coordinator(Object first, Object second, Object third, int kind, boolean unused) {
        lock = kind;
        secondary = first;
        primary = second;
        tertiary = third;
    }

    /**
     * Kind 25 permit queues: primary maps each key to its KeyQueue, secondary is the monitor every
     * queue change is made under, and tertiary supplies the per-key limit.
     */
    public Coordinator(ConcurrencyLimits limits) {
        lock = 25;
        tertiary = limits;
        secondary = new Object();
        primary = new HashMap<>();
    }

    /**
     * Kind 27 row store: primary is the state file, secondary the monitor for reads and writes,
     * and tertiary a clock read through ValueSupplier whose values are taken as milliseconds,
     * since reportLastBreath divides differences by 1000.
     */
    public Coordinator(File stateFile) {
        lock = 27;
        IndexedLambda clock = new IndexedLambda(15);
        primary = stateFile;
        tertiary = clock;
        secondary = new Object();
    }

    /**
     * Kind 15: a null library name becomes "libapp.so" and a null assets path becomes
     * "flutter_assets"; extra is stored as given, null included.
     */
    public Coordinator(String libraryName, String assetsPath, String extra) {
        lock = 15;
        primary = libraryName == null ? "libapp.so" : libraryName;
        tertiary = assetsPath == null ? "flutter_assets" : assetsPath;
        secondary = extra;
    }

    /**
     * Kind 8 link between two shader programs; checkArgument rejects producer == consumer, which
     * would feed a program's output back into itself. Frames from the producer pass through the
     * FrameConsumptionQueue to the consumer, and work for the producer is posted on the executor.
     */
    public Coordinator(GlObjectsProvider contextProvider, ShaderProgram producer, ShaderProgram consumer, TaskExecutor executor) {
        lock = 8;
        StaticUtils.checkArgument(producer != consumer, "Creating a self loop in the chain: %s", producer);
        primary = producer;
        tertiary = new FrameConsumptionQueue(contextProvider, consumer, executor);
        secondary = executor;
    }

    /**
     * Kind 28: with reference counting off, a single WifiLock.release() frees the lock however
     * many acquire() calls came before. The TaskRunnable in secondary is the delayed task that
     * renewWakeLock schedules and release cancels.
     */
    public Coordinator(WifiManager.WifiLock wifiLock, Handler runner) {
        lock = 28;
        primary = wifiLock;
        tertiary = runner;
        secondary = new TaskRunnable(24, this);
        wifiLock.setReferenceCounted(false);
    }

    /**
     * Kind 10 keeps the given context and a fresh MatrixSet for overlay drawing; any other kind
     * (getInstance uses 0) keeps the application context, a set of discovered initializer classes
     * and a map from class to created component.
     */
    public Coordinator(Context context, int kind) {
        lock = kind;
        switch (kind) {
            case 10:
                secondary = context;
                primary = new MatrixSet();
                return;
            default:
                secondary = context.getApplicationContext();
                tertiary = new HashSet<>();
                primary = new HashMap<>();
                return;
        }
    }

    /**
     * Kind 2: builds a kind 4 channel Coordinator on "flutter/accessibility" with the standard
     * codec, registers an IndexedHandler on it, and keeps the FlutterJNI that dispatchAction and
     * dispatchActionWithArgs forward to.
     */
    public Coordinator(DartExecutor executor, FlutterJNI jni) {
        lock = 2;
        IndexedHandler handler = new IndexedHandler(3, this);
        Coordinator channel = new Coordinator(executor, "flutter/accessibility", StandardMessageCodec.INSTANCE, 4);
        primary = channel;
        channel.setMessageHandler(handler);
        tertiary = jni;
    }

    /**
     * Kind 16 starts empty; getDefault fills its slots with the engine loader, a SimpleFactory and
     * the executor service.
     */
    public Coordinator() {
        lock = 16;
    }

    /**
     * Kind 12 emoji processing: tertiary holds the metadata whose second field is the trie root,
     * primary the span factory and secondary the glyph checker.
     */
    public Coordinator(TaskHolder metadata, SimpleFactory spanFactory, GlyphChecker glyphChecker, Set emojiExclusions) {
        lock = 12;
        primary = spanFactory;
        tertiary = metadata;
        secondary = glyphChecker;
        // Each excluded sequence, given as code points, is turned into a String and matched once
        // against the trie with processAll true and a limit of one, handing the match to a kind 4
        // TextHelper; an empty set skips this step.
        if (!emojiExclusions.isEmpty()) {
            for (int[] codePoints : (Set<int[]>) emojiExclusions) {
                String emoji = new String(codePoints, 0, codePoints.length);
                TextHelper marker = new TextHelper(emoji, 4);
                forEachEmojiCluster(emoji, 0, emoji.length(), 1, true, marker);
            }
        }
    }

    /**
     * Kind 9 audio chain: the caller's stages come first, then a silence-skipping stage, then a
     * Sonic speed stage; with two caller stages the chain has four entries, the added ones at
     * indices 2 and 3. The two added stages are also kept in tertiary and secondary for direct
     * access.
     */
    public Coordinator(AudioProcessor[] stages) {
        lock = 9;
        SilenceSkippingStage silenceStage = new SilenceSkippingStage();
        // Starts the silence stage in state 0 with both sizes zero and both buffers set to the
        // shared empty array.
        silenceStage.state = 0;
        silenceStage.maybeSilenceBufferSize = 0;
        silenceStage.paddingSize = 0;
        silenceStage.paddingBuffer = silenceStage.maybeSilenceBuffer = MediaUtil.EMPTY_BYTE_ARRAY;
        SonicAudioProcessor speedStage = new SonicAudioProcessor();
        AudioProcessor[] chain = new AudioProcessor[stages.length + 2];
        primary = chain;
        System.arraycopy(stages, 0, chain, 0, stages.length);
        tertiary = silenceStage;
        secondary = speedStage;
        chain[stages.length] = silenceStage;
        chain[stages.length + 1] = speedStage;
    }

    /**
     * Kind 13 event channel: tertiary holds the sink of the currently open stream, null while none
     * is open.
     */
    public Coordinator(EventStreamChannel channel, EventStreamHandler handler) {
        lock = 13;
        secondary = channel;
        tertiary = new AtomicReference<>(null);
        primary = handler;
    }

    /**
     * Kind 1 loader whose single worker thread is named "ExoPlayer:Loader:" followed by the given
     * name.
     */
    public Coordinator(String threadName) {
        this(1, new ReleasingExecutor(
                Executors.newSingleThreadExecutor(new NamedThreadFactory("ExoPlayer:Loader:".concat(threadName), 1)),
                new SharedLambda(7)));
    }

    /**
     * Kind 3: registers a stream event callback on the output's AudioTrack, delivered through an
     * executor on the handler kept in primary; the callback is also kept in tertiary.
     */
    public Coordinator(AudioTrackOutput output) {
        lock = 3;
        secondary = output;
        Handler handler = (Handler) (primary = MediaUtil.createHandler(null));
        StreamEventCallback callback = new StreamEventCallback(this);
        tertiary = callback;
        output.audioTrack.registerStreamEventCallback(new IndexedExecutor(2, handler), callback);
    }

    /**
     * Kind 17 final migration step: holds the migration task, the cipher obtained after the second
     * authentication, and the values to re-encrypt.
     */
    public Coordinator(MigrationTask task, Cipher cipher, HashMap values) {
        lock = 17;
        secondary = task;
        tertiary = cipher;
        primary = values;
    }

    /**
     * Kind 11: primary maps each handed-out Allocation to its PoolKey so releaseLease can find the
     * registry entry; tertiary is this instance's own key.
     */
    public Coordinator(PoolRegistry registry, PoolKey key) {
        lock = 11;
        secondary = registry;
        primary = new HashMap<>();
        tertiary = key;
    }

    /**
     * Kind 24 line reader: lines queued in the deque are returned before any line from the reader.
     */
    public Coordinator(ArrayDeque pendingLines, BufferedReader reader) {
        lock = 24;
        tertiary = pendingLines;
        primary = reader;
    }

    /**
     * Kind 14: keeps the context through a WeakReference and registers a device-id change listener
     * whose callbacks run on a handler for the session's playback looper.
     */
    public Coordinator(DeviceSession session, Context context) {
        lock = 14;
        secondary = session;
        primary = new WeakReference<>(context);
        DeviceIdListener listener = new DeviceIdListener(this);
        tertiary = listener;
        HandlerWrapper handler = session.clock.createHandler(session.playbackLooper, null);
        context.registerDeviceIdChangeListener(new IndexedExecutor(0, handler), listener);
    }

    /**
     * Kind 26 keyboard manager: every key event goes to two responders, one on the embedder
     * messenger and one on the key event channel; tertiary collects events being redispatched, and
     * the KeyboardChannel handler is this instance.
     */
    public Coordinator(FlutterHostView view) {
        lock = 26;
        tertiary = new HashSet<>();
        secondary = view;
        primary = new KeyResponder[]{new EmbedderKeyResponder(view.getBinaryMessenger()),
                new KeyChannelResponder(new KeyEventChannel(view.getBinaryMessenger()))};
        new KeyboardChannel(view.getBinaryMessenger()).handler = this;
    }

    /**
     * Lazily builds the shared kind 16 instance: an EngineLoader marked neither initialized nor
     * started, holding a new FlutterJNI and a cached thread pool whose thread numbering starts at
     * 0. Later calls return the cached instance.
     */
    public static Coordinator getDefault() {
        Coordinator current = defaultInstance;
        if (current == null) {
            SimpleFactory factory = new SimpleFactory();
            PoolThreadFactory threadFactory = new PoolThreadFactory();
            threadFactory.nextIndex = 0;
            ExecutorService service = Executors.newCachedThreadPool(threadFactory);
            FlutterJNI jni = new FlutterJNI();
            EngineLoader loader = new EngineLoader();
            loader.initialized = false;
            loader.initStarted = false;
            loader.flutterJNI = jni;
            loader.executorService = service;
            Coordinator created = new Coordinator();
            created.primary = loader;
            created.tertiary = factory;
            created.secondary = service;
            defaultInstance = created;
            return created;
        }
        return current;
    }

    /**
     * Copies the "rows" object into nested LinkedHashMaps keyed by row key, in the order
     * rows.keys() yields; entries that are not objects are dropped. For
     * {"rows":{"a":{"x":1},"b":5}} the result is {a={x=1}}; a missing or non-object "rows" gives
     * an empty map.
     */
    public static Map readRows(JSONObject state) {
        JSONObject rows = state.optJSONObject("rows");
        if (rows == null) {
            return kotlin.collections.MapsKt.emptyMap();
        }
        Map result = new LinkedHashMap<>();
        Iterator<String> keys = rows.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject row = rows.optJSONObject(key);
            if (row == null) {
                continue;
            }
            Map values = new LinkedHashMap<>();
            Iterator<String> rowKeys = row.keys();
            while (rowKeys.hasNext()) {
                String rowKey = rowKeys.next();
                values.put(rowKey, row.opt(rowKey));
            }
            result.put(key, values);
        }
        return result;
    }

    /**
     * Deletes a whole EmojiSpan with one key press. Acts only with no modifier keys and a
     * collapsed cursor; the first span the cursor touches on the deleting side, or sits strictly
     * inside, is removed and true returned. With a span covering [3,5), backspace at 5, forward
     * delete at 3 and either key at 4 all delete chars 3 to 5, while backspace at 3 returns false.
     */
    public static boolean deleteEmojiOnKey(Editable editable, KeyEvent event, boolean forwardDelete) {
        if (KeyEvent.metaStateHasNoModifiers(event.getMetaState())) {
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                EmojiSpan[] spans = editable.getSpans(selectionStart, selectionEnd, EmojiSpan.class);
                if (spans != null && spans.length > 0) {
                    for (EmojiSpan span : spans) {
                        int spanStart = editable.getSpanStart(span);
                        int spanEnd = editable.getSpanEnd(span);
                        if (forwardDelete && spanStart == selectionStart || !forwardDelete && spanEnd == selectionStart
                                || selectionStart > spanStart && selectionStart < spanEnd) {
                            editable.delete(spanStart, spanEnd);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Double-checked singleton of kind 0, built with the first caller's context; later calls
     * ignore their context.
     */
    public static Coordinator getInstance(Context context) {
        if (instance == null) {
            Object guard = Coordinator.instanceLock;
            synchronized (guard) {
                if (instance == null) {
                    instance = new Coordinator(context, 0);
                }
            }
        }
        return instance;
    }

    /**
     * Widens a surrounding-text delete so it never leaves part of an EmojiSpan behind. The range
     * before and after the collapsed cursor is measured in chars or, with inCodePoints, in code
     * points; every span overlapping it stretches the range, and the whole range is deleted in one
     * batch edit. Returns false and changes nothing for null text, negative lengths, a selection
     * that is not a collapsed cursor, a lone surrogate met while counting, or a range holding no
     * span.
     */
    public static boolean deleteSurroundingEmoji(InputConnection connection, Editable editable, int beforeLength,
            int afterLength, boolean inCodePoints) {
        if (editable != null && beforeLength >= 0 && afterLength >= 0) {
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                int end;
                if (inCodePoints) {
                    // Walk back beforeLength code points, keeping surrogate pairs together.
                    int remaining = Math.max(beforeLength, 0);
                    // Example: for text "a" followed by one surrogate pair, cursor 3 and
                    // beforeLength 1, index 2 is a low surrogate so a pair is pending, index 1 is
                    // its high surrogate, the count drops to 0 and the start becomes 1.
                    int textLength = editable.length();
                    findStart: {
                        if (selectionStart >= 0 && textLength >= selectionStart && remaining >= 0) {
                            scanBack: while (true) {
                                boolean pendingLowSurrogate = false;
                                while (true) {
                                    if (remaining == 0) {
                                        break findStart;
                                    }
                                    // Running past the text start is fine with no half pair
                                    // pending and clamps the start to 0; with a low surrogate
                                    // still waiting for its high half the text is malformed.
                                    if (--selectionStart < 0) {
                                        if (pendingLowSurrogate) {
                                            break scanBack;
                                        }
                                        selectionStart = 0;
                                        break findStart;
                                    }
                                    char c = editable.charAt(selectionStart);
                                    // A low surrogate must be preceded by a high one; one code
                                    // point is counted only once the pair is complete.
                                    if (pendingLowSurrogate) {
                                        if (!Character.isHighSurrogate(c)) {
                                            break scanBack;
                                        }
                                        remaining--;
                                        break;
                                    }
                                    if (!Character.isSurrogate(c)) {
                                        remaining--;
                                        continue;
                                    }
                                    if (Character.isHighSurrogate(c)) {
                                        // A high surrogate met first has no low half after it
                                        // inside the range, so the text is treated as malformed.
                                        break scanBack;
                                    }
                                    pendingLowSurrogate = true;
                                }
                            }
                        }
                        // Reached only by breaking out of scanBack or by a failed precondition; -1
                        // tells the check below to give up.
                        selectionStart = -1;
                    }
                    // Walk forward afterLength code points, keeping surrogate pairs together.
                    int remainingAfter = Math.max(afterLength, 0);
                    // end starts as the text length and serves as the forward limit until the walk
                    // sets it.
                    end = editable.length();
                    findEnd: {
                        if (selectionEnd >= 0 && end >= selectionEnd && remainingAfter >= 0) {
                            scanForward: while (true) {
                                boolean pendingHighSurrogate = false;
                                while (true) {
                                    if (remainingAfter == 0) {
                                        end = selectionEnd;
                                        break findEnd;
                                    }
                                    // Running off the end is fine unless a high surrogate still
                                    // waits for its low half, which makes end -1; on a clean stop
                                    // end keeps the text length.
                                    if (selectionEnd >= end) {
                                        if (pendingHighSurrogate) {
                                            break scanForward;
                                        }
                                        break findEnd;
                                    }
                                    char c = editable.charAt(selectionEnd);
                                    if (pendingHighSurrogate) {
                                        if (!Character.isLowSurrogate(c)) {
                                            break scanForward;
                                        }
                                        remainingAfter--;
                                        selectionEnd++;
                                        break;
                                    }
                                    if (!Character.isSurrogate(c)) {
                                        remainingAfter--;
                                        selectionEnd++;
                                        continue;
                                    }
                                    if (Character.isLowSurrogate(c)) {
                                        break scanForward;
                                    }
                                    // A high surrogate is stepped over at once and its low half
                                    // must follow; a lone low surrogate met first aborts instead.
                                    selectionEnd++;
                                    pendingHighSurrogate = true;
                                }
                            }
                        }
                        end = -1;
                    }
                    // Either walk hitting a malformed surrogate cancels the whole delete.
                    if (selectionStart == -1 || end == -1) {
                        return false;
                    }
                } else {
                    // Char mode just clamps: cursor 2 with beforeLength 5 starts at 0, and the end
                    // never passes the text length.
                    selectionStart = Math.max(selectionStart - beforeLength, 0);
                    end = Math.min(selectionEnd + afterLength, editable.length());
                }
                // Only spans overlapping the range matter; with none, the method falls through to
                // false and deletes nothing.
                EmojiSpan[] spans = editable.getSpans(selectionStart, end, EmojiSpan.class);
                if (spans != null && spans.length > 0) {
                    for (EmojiSpan span : spans) {
                        int spanStart = editable.getSpanStart(span);
                        int spanEnd = editable.getSpanEnd(span);
                        // Each span stretches the range to cover it fully: range [4,6) and a span
                        // at [2,5) give [2,6).
                        selectionStart = Math.min(spanStart, selectionStart);
                        end = Math.max(spanEnd, end);
                    }
                    // Clamped again before deleting, since the bounds now come from span
                    // positions.
                    int deleteStart = Math.max(selectionStart, 0);
                    int deleteEnd = Math.min(end, editable.length());
                    // The delete is wrapped in a batch edit on the connection so it is grouped as
                    // one edit.
                    connection.beginBatchEdit();
                    editable.delete(deleteStart, deleteEnd);
                    connection.endBatchEdit();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Entry point for kind 26 key events. An event found in tertiary was put there by
     * dispatchUnhandled before redispatching it, so it is removed and false returned, leaving it
     * unconsumed for the view hierarchy. Otherwise every responder gets the event with a callback
     * sharing one PendingKeyEvent and true is returned at once; with no responders the event goes
     * straight to dispatchUnhandled.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        KeyResponder[] responders = (KeyResponder[]) primary;
        boolean redispatched = ((HashSet) tertiary).remove(event);
        if (redispatched) {
            return false;
        }
        if (responders.length > 0) {
            PendingKeyEvent pending = new PendingKeyEvent(this, event);
            for (KeyResponder responder : responders) {
                responder.handleEvent(event, new KeyResponseCallback(pending));
            }
            return true;
        }
        dispatchUnhandled(event);
        return true;
    }

    /**
     * Caches the glyph test in the low two bits of metadata.flags: 1 means the font has no glyph,
     * 2 means it has one, and 0 means not yet checked; bit value 4 is kept through updates. With
     * flags 4 and a drawable sequence, flags become 6 and the result is true; later calls answer
     * from the cache without touching the Paint.
     */
    public boolean hasGlyph(CharSequence text, int start, int end, EmojiMetadata metadata) {
        if ((metadata.flags & 3) == 0) {
            GlyphChecker checker = (GlyphChecker) secondary;
            MetadataTable item = metadata.getMetadataItem();
            int offset = item.offsetOf(8);
            if (offset != 0) {
                ((ByteBuffer) item.buffer).getShort(offset + item.position);
            }
            checker.getClass();
            // The StringBuilder is per thread and reused, so it is reset to length 0 before the
            // chars from start to end are copied in.
            ThreadLocal builderHolder = GlyphChecker.BUILDER;
            if (builderHolder.get() == null) {
                builderHolder.set(new StringBuilder());
            }
            StringBuilder builder = (StringBuilder) builderHolder.get();
            builder.setLength(0);
            for (; start < end; start++) {
                builder.append(text.charAt(start));
            }
            Paint paint = checker.paint;
            String candidate = builder.toString();
            boolean hasGlyph = paint.hasGlyph(candidate);
            int preserved = metadata.flags & 4;
            metadata.flags = hasGlyph ? preserved | 2 : preserved | 1;
        }
        return (metadata.flags & 3) == 2;
    }

    /**
     * Fills secondary with the next line when it is empty and reports whether one exists. Deque
     * lines are taken as they are, even if blank; reader lines are trimmed and blank ones skipped,
     * so "  x " arrives as "x". Returns false only when the deque is empty and the reader is at
     * end of input, leaving secondary null; a buffered line stays until nextLine takes it.
     */
    public boolean hasNextLine() throws IOException {
        ArrayDeque pendingLines = (ArrayDeque) tertiary;
        if ((String) secondary == null) {
            if (!pendingLines.isEmpty()) {
                String line = (String) pendingLines.poll();
                line.getClass();
                secondary = line;
                return true;
            }
            String line;
            do {
                String raw = ((BufferedReader) primary).readLine();
                secondary = raw;
                if (raw == null) {
                    return false;
                }
                line = raw.trim();
                secondary = line;
            } while (line.isEmpty());
        }
        return true;
    }

    /**
     * Wraps the source in a fresh DefaultExtractorInput on every call, so getPosition follows the
     * latest input, but picks an extractor only once: once tertiary is set, later calls reuse it
     * and skip init.
     */
    public void initExtractor(DataReader source, Uri uri, Map responseHeaders, long position, long length,
            ExtractorOutput output) throws IOException {
        DefaultExtractorInput input = new DefaultExtractorInput(source, position, length);
        secondary = input;
        if ((Extractor) tertiary != null) {
            return;
        }
        Extractor[] extractors = ((ExtractorsFactory) primary).createExtractors(uri, responseHeaders);
        int count = extractors.length;
        Args.checkNonNegative(count, "expectedSize");
        ListBuilder sniffFailures = new ListBuilder(count);
        Extractor extractor;
        // A single candidate is taken without sniffing; with several, each sniffs in factory order
        // and the first to accept the stream wins.
        if (extractors.length != 1) {
            for (Extractor candidate : extractors) {
                try {
                    if (candidate.sniff(input)) {
                        tertiary = candidate;
                        break;
                    }
                    // Details from each candidate that declines are collected for the exception
                    // thrown when none accepts.
                    sniffFailures.addAll(candidate.getSniffFailureDetails());
                } catch (EOFException e) {
                    // The input ended while sniffing; try the next extractor.
                } finally {
                    // After each attempt, either an extractor was chosen or the read position is
                    // still at the start, since sniffing may only peek; the peek position is then
                    // reset so the next candidate sees the stream from the same point.
                    StaticUtils.checkState((Extractor) tertiary != null || input.getPosition() == position);
                    input.resetPeekPosition();
                }
            }
            extractor = (Extractor) tertiary;
            if (extractor == null) {
                Joiner joiner = Joiner.on(", ");
                // The message lists every candidate, each mapped through IndexedFunction(15) and
                // joined with ", ".
                Iterator iterator = StaticUtils.transform(ListUtil.copyOf(extractors), new IndexedFunction(15)).iterator();
                StringBuilder builder = new StringBuilder();
                joiner.appendTo(builder, iterator);
                String message = "None of the available extractors (" + builder.toString() + ") could read the stream.";
                uri.getClass();
                ImmutableList failures = sniffFailures.build();
                throw new UnrecognizedInputFormatException(message, uri, failures);
            }
        } else {
            extractor = extractors[0];
            tertiary = extractor;
        }
        // init runs only on the call that chose the extractor, connecting it to the output.
        extractor.init(output);
    }

    /**
     * True while a LoadTask sits in tertiary.
     */
    public boolean isLoading() {
        return (LoadTask) tertiary != null;
    }

    /**
     * Hands out the buffered line and clears secondary so the next call reads a fresh one; when
     * none remains SharedLambda.fail() is called, and null is returned only if that call returns.
     */
    public String nextLine() throws IOException {
        if (hasNextLine()) {
            String line = (String) secondary;
            secondary = null;
            return line;
        }
        SharedLambda.fail();
        return null;
    }

    /**
     * Fallback for kind 26 events no responder handled. With the text input accepting text, a down
     * event on an InputAdaptor is applied directly: arrows move the cursor, Enter triggers the
     * editor action, and a printable key replaces the selection; any other connection gets the raw
     * event. An event still unhandled is redispatched to the root view.
     */
    public void dispatchUnhandled(KeyEvent event) {
        HashSet redispatched = (HashSet) tertiary;
        FlutterHostView view = (FlutterHostView) secondary;
        if (view != null) {
            TextInputPlugin textInput = view.textInputPlugin;
            boolean acceptingText = textInput.getInputMethodManager().isAcceptingText();
            boolean handled = false;
            if (acceptingText) {
                InputConnection connection = textInput.getLastInputConnection();
                if (connection != null) {
                    if (connection instanceof InputAdaptor) {
                        InputAdaptor adaptor = (InputAdaptor) connection;
                        SpannableStringBuilder editable = adaptor.editable;
                        // Action 0 is KeyEvent.ACTION_DOWN; key codes 21, 22, 19 and 20 are the
                        // d-pad left, right, up and down keys, each passed on with the Shift
                        // state.
                        if (event.getAction() == 0) {
                            if (event.getKeyCode() == 21) {
                                handled = adaptor.handleHorizontalMovement(true, event.isShiftPressed());
                            } else if (event.getKeyCode() == 22) {
                                handled = adaptor.handleHorizontalMovement(false, event.isShiftPressed());
                            } else if (event.getKeyCode() == 19) {
                                handled = adaptor.handleVerticalMovement(true, event.isShiftPressed());
                            } else if (event.getKeyCode() == 20) {
                                handled = adaptor.handleVerticalMovement(false, event.isShiftPressed());
                            } else {
                                EditorInfo editorInfo;
                                // Enter (66) or numpad Enter (160) performs the IME action from
                                // imeOptions masked to its low byte, but only when the field lacks
                                // InputType.TYPE_TEXT_FLAG_MULTI_LINE (0x20000); in a multi-line
                                // field it falls through to the typing branch.
                                if ((event.getKeyCode() == 66 || event.getKeyCode() == 160)
                                        && ((editorInfo = adaptor.editorInfo).inputType & 0x20000) == 0) {
                                    adaptor.performEditorAction(editorInfo.imeOptions & 0xff);
                                    handled = true;
                                } else {
                                    int selectionStart = Selection.getSelectionStart(editable);
                                    int selectionEnd = Selection.getSelectionEnd(editable);
                                    int unicodeChar = event.getUnicodeChar();
                                    // Typing replaces the selection with the key's char: selection
                                    // 2 to 5 and key x delete chars 2 to 5, insert x at 2 and put
                                    // the cursor at 3. A key with no unicode char, or a missing
                                    // selection, leaves handled false.
                                    if (selectionStart >= 0 && selectionEnd >= 0 && unicodeChar != 0) {
                                        int min = Math.min(selectionStart, selectionEnd);
                                        int max = Math.max(selectionStart, selectionEnd);
                                        adaptor.beginBatchEdit();
                                        if (min != max) {
                                            editable.delete(min, max);
                                        }
                                        editable.insert(min, String.valueOf((char) unicodeChar));
                                        int cursor = min + 1;
                                        adaptor.setSelection(cursor, cursor);
                                        adaptor.endBatchEdit();
                                        handled = true;
                                    }
                                }
                            }
                        }
                    } else {
                        handled = connection.sendKeyEvent(event);
                    }
                }
            }
            // The event is added to tertiary before redispatching so handleKeyEvent recognizes it
            // and returns false instead of starting another round. If it is still in the set
            // afterwards, something consumed it before handleKeyEvent saw it, and only a warning
            // is logged.
            if (!handled) {
                redispatched.add(event);
                view.getRootView().dispatchKeyEvent(event);
                if (redispatched.remove(event)) {
                    Log.w("KeyboardManager", "A redispatched key event was consumed before reaching KeyboardManager");
                }
            }
        }
    }

    /**
     * Walks text from start to end one code point at a time through the emoji trie and calls the
     * callback for each complete emoji, up to maxEmojiCount of them or until the callback returns
     * false. Without processAll, emoji the glyph checker finds drawable are skipped. The result is
     * whatever callback.getResult() returns.
     */
    public Object forEachEmojiCluster(CharSequence text, int start, int end, int maxEmojiCount, boolean processAll,
            EmojiProcessCallback callback) {
        EmojiMatcher matcher = new EmojiMatcher((TrieNode) ((TaskHolder) tertiary).second);
        // Reads the code point at start before the loop, so start must index a char of text even
        // for an empty range.
        int codePoint = Character.codePointAt(text, start);
        int emojiCount = 0;
        boolean keepGoing = true;
        int clusterStart = start;
        while (start < end && emojiCount < maxEmojiCount && keepGoing) {
            TrieNode node = (TrieNode) matcher.currentNode.children.get(codePoint);
            // action 1: no emoji here, restart after the cluster's first code point; 2: the code
            // point extends the current match; 3: the match before this code point is complete and
            // is reported, and the code point itself is examined again next round.
            int action;
            // Outside a match, a code point with a child node starts a match of length 1;
            // otherwise the matcher resets.
            if (matcher.state != 2) {
                if (node == null) {
                    matcher.reset();
                    action = 1;
                } else {
                    matcher.state = 2;
                    matcher.currentNode = node;
                    matcher.matchLength = 1;
                    action = 2;
                }
            } else if (node != null) {
                matcher.currentNode = node;
                matcher.matchLength++;
                action = 2;
            } else if (codePoint == 65038) {
                // text variation selector
                matcher.reset();
                action = 1;
            } else if (codePoint != 65039) {
                TrieNode current = matcher.currentNode;
                if (current.data != null) {
                    if (matcher.matchLength == 1) {
                        if (!matcher.isEmojiStyle()) {
                            matcher.reset();
                            action = 1;
                        } else {
                            matcher.flushNode = matcher.currentNode;
                            matcher.reset();
                            action = 3;
                        }
                    } else {
                        matcher.flushNode = current;
                        matcher.reset();
                        action = 3;
                    }
                } else {
                    matcher.reset();
                    action = 1;
                }
            } else {
                // emoji variation selector
                action = 2;
            }
            matcher.lastCodePoint = codePoint;
            if (action == 1) {
                // Backs up to one code point past clusterStart, not past the current position, so
                // a failed multi-code-point prefix is rescanned from its second code point.
                // Example: a prefix spanning chars 0 to 3 that fails at 4 restarts at 1, or at 2
                // if chars 0 and 1 form a surrogate pair.
                start = Character.charCount(Character.codePointAt(text, clusterStart)) + clusterStart;
                if (start < end) {
                    codePoint = Character.codePointAt(text, start);
                }
                clusterStart = start;
            } else if (action == 2) {
                start = Character.charCount(codePoint) + start;
                if (start < end) {
                    codePoint = Character.codePointAt(text, start);
                }
            } else if (action == 3) {
                // action 3 leaves start and codePoint unchanged, so the code point that ended the
                // match is matched again from the reset state. Without processAll, an emoji the
                // font can already draw is skipped without calling the callback or counting toward
                // maxEmojiCount.
                if (!processAll && hasGlyph(text, clusterStart, start, matcher.flushNode.data)) {
                    clusterStart = start;
                    continue;
                }
                keepGoing = callback.handleEmoji(text, clusterStart, start, matcher.flushNode.data);
                emojiCount++;
                clusterStart = start;
            }
        }
        // A match still open at the end of the range is reported under the same rules: a node with
        // data, longer than one code point or emoji style, below the count limit, not stopped by
        // the callback, and not already drawable unless processAll is set.
        if (matcher.state == 2 && matcher.currentNode.data != null && (matcher.matchLength > 1 || matcher.isEmojiStyle())
                && emojiCount < maxEmojiCount && keepGoing
                && (processAll || !hasGlyph(text, clusterStart, start, matcher.currentNode.data))) {
            callback.handleEmoji(text, clusterStart, start, matcher.currentNode.data);
        }
        return callback.getResult();
    }

    /**
     * Cancels any running task with true, queues the callback on the loader executor, then passes
     * the underlying executor to the release callback; the callback is queued before the release
     * callback receives the executor.
     */
    public void releaseLoader(ReleaseCallback callback) {
        ReleasingExecutor executor = (ReleasingExecutor) primary;
        LoadTask task = (LoadTask) tertiary;
        if (task != null) {
            task.cancel(true);
        }
        if (callback != null) {
            executor.execute(new IndexedRunnable(4, callback));
        }
        executor.releaseCallback.accept(executor.executor);
    }

    /**
     * Undoes one lease: removes the allocation's key mapping and decrements the matching registry
     * entry's refCount under the entry's own monitor. A lease not in the map leaves key null and
     * getClass throws NullPointerException; a key with no registry entry is ignored.
     */
    public void releaseLease(Allocation lease) {
        PoolKey key = (PoolKey) ((HashMap) primary).remove(lease);
        key.getClass();
        PoolEntry entry = (PoolEntry) ((PoolRegistry) secondary).entries.get(key);
        if (entry != null) {
            synchronized (entry) {
                entry.refCount--;
            }
        }
    }

    /**
     * Reports rows saved by an earlier run once, deleting the file inside the same locked block so
     * a later call finds nothing. Returns 0 when the file is missing or unreadable, otherwise the
     * number of rows, each recorded as a "last_breath" event with late_s and sent_by added.
     */
    public int reportLastBreath(EventRecorder recorder, long exitTimestamp, int exitReason, int importance) {
        boolean matchesExit;
        Number savedAt;
        Map rows;
        synchronized (secondary) {
            File stateFile = (File) primary;
            JSONObject state;
            try {
                if (stateFile.exists()) {
                    state = new JSONObject(FileText.readText(stateFile, TextCharsets.UTF_8));
                } else {
                    state = null;
                }
            } catch (Exception e) {
                state = null;
            }
            matchesExit = false;
            if (state == null) {
                return 0;
            }
            writeState(null);
            savedAt = state.optLong("t");
            rows = readRows(state);
        }
        long savedTime = savedAt.longValue();
        // Seconds between saving and now, clamped to 0..999999: saved at 100000 ms with the clock
        // at 160500 ms gives 60. A state without "t" reads as 0, so late_s becomes the clock value
        // in seconds, capped at 999999.
        long lateSeconds = Ranges.coerceIn(
                (((Number) ((ValueSupplier) tertiary).get()).longValue() - savedTime) / 1000L, 0L, 999999L);
        // The exit counts as the one that ended the saved run only if a reason is given, the exit
        // time is positive and no earlier than 2000 ms before the save: saved at 100000, an exit
        // at 99000 matches and one at 97000 does not.
        if (exitReason >= 0 && exitTimestamp > 0L && exitTimestamp >= savedTime - 2000L) {
            matchesExit = true;
        }
        for (Map.Entry entry : (Set<Map.Entry>) rows.entrySet()) {
            String key = (String) entry.getKey();
            Map value = (Map) entry.getValue();
            Map event = new LinkedHashMap<>(value);
            event.put("late_s", lateSeconds);
            event.put("sent_by", "start");
            if (matchesExit) {
                String reason;
                // Reason codes without a case here, 13 included, map to "other".
                switch (exitReason) {
                    case 1:
                        reason = "exit_self";
                        break;
                    case 2:
                        reason = "signaled";
                        break;
                    case 3:
                        reason = "low_memory";
                        break;
                    case 4:
                        reason = "crash";
                        break;
                    case 5:
                        reason = "crash_native";
                        break;
                    case 6:
                        reason = "anr";
                        break;
                    case 7:
                        reason = "init_fail";
                        break;
                    case 8:
                        reason = "permission";
                        break;
                    case 9:
                        reason = "excessive";
                        break;
                    case 10:
                        reason = "user_requested";
                        break;
                    case 11:
                        reason = "user_stopped";
                        break;
                    case 12:
                        reason = "dependency";
                        break;
                    case 14:
                        reason = "freezer";
                        break;
                    case 15:
                        reason = "package_state";
                        break;
                    case 16:
                        reason = "package_updated";
                        break;
                    default:
                        reason = "other";
                        break;
                }
                event.put("exit_why", reason);
                // Importance buckets: 0 or less is other, 1 to 200 is fg except 125, which stays
                // svc, 201 to 399 is svc, and 400 or more is cached; for example 300 gives svc and
                // 100 gives fg.
                String importanceName = "svc";
                if (importance <= 0) {
                    importanceName = "other";
                } else if (importance <= 200) {
                    if (importance != 125) {
                        importanceName = "fg";
                    }
                } else if (importance >= 400) {
                    importanceName = "cached";
                }
                event.put("exit_imp", importanceName);
            }
            recorder.record(key, "last_breath", event);
        }
        return rows.size();
    }

    /**
     * Replaces the stored rows with this map under the monitor, stamping "t" with the current
     * clock; an empty map deletes the file. Only Boolean, Number and String values are written, so
     * {"a":{"n":1,"l":[1]}} is saved as {"a":{"n":1}}, and a row whose values are all dropped is
     * still stored as an empty object.
     */
    public void saveRows(LinkedHashMap rows) throws JSONException {
        synchronized (secondary) {
            if (!rows.isEmpty()) {
                JSONObject state = new JSONObject().put("t", ((Number) ((ValueSupplier) tertiary).get()).longValue());
                JSONObject rowsObject = new JSONObject();
                for (Map.Entry entry : (Set<Map.Entry>) rows.entrySet()) {
                    String key = (String) entry.getKey();
                    Map value = (Map) entry.getValue();
                    JSONObject row = new JSONObject();
                    for (Map.Entry field : (Set<Map.Entry>) value.entrySet()) {
                        String fieldName = (String) field.getKey();
                        Object fieldValue = field.getValue();
                        if (!(fieldValue instanceof Boolean) && !(fieldValue instanceof Number)
                                && !(fieldValue instanceof String)) {
                            continue;
                        }
                        row.put(fieldName, fieldValue);
                    }
                    rowsObject.put(key, row);
                }
                writeState(state.put("rows", rowsObject));
                return;
            }
            writeState(null);
        }
    }

    /**
     * Encodes the message with the channel codec and sends it under the channel name; with a null
     * reply no answer is awaited.
     */
    public void send(Serializable message, ChannelReply reply) {
        ((BinaryMessenger) primary).send((String) tertiary, ((MessageCodec) secondary).encodeMessage(message),
                reply == null ? null : new ReplyAdapter(this, 0, reply));
    }

    /**
     * A null handler is passed through as null for this channel name; any other handler is wrapped
     * in a HandlerAdapter.
     */
    public void setMessageHandler(ChannelMessageHandler handler) {
        String channelName = (String) tertiary;
        ((BinaryMessenger) primary).setMessageHandler(channelName,
                handler == null ? null : new HandlerAdapter(this, 13, handler));
    }

    /**
     * Must run on a thread with a Looper, since getClass on a null Looper throws, and only while
     * no task is in flight, which checkState enforces. Clears secondary, takes the start time from
     * elapsedRealtime and starts the new task.
     */
    public void startLoading(Loadable loadable, LoadCallback callback, int defaultMinRetryCount) {
        Looper looper = Looper.myLooper();
        looper.getClass();
        secondary = null;
        long startTime = SystemClock.elapsedRealtime();
        LoadTask task = new LoadTask(this, looper, loadable, callback, defaultMinRetryCount, startTime);
        StaticUtils.checkState((LoadTask) tertiary == null);
        tertiary = task;
        task.start();
    }

    /**
     * Wakes waiters for key under the shared monitor; a key with no queue is ignored.
     */
    public void dispatchKey(String key) {
        synchronized (secondary) {
            KeyQueue queue = (KeyQueue) ((HashMap) primary).get(key);
            if (queue != null) {
                dispatchWaiters(queue);
            }
        }
    }

    /**
     * Hands out free slots for one key; its caller in this class holds the secondary monitor.
     * While fewer than the key's limit are active and someone waits, it picks the first urgent
     * waiter or else the waiter whose owner holds the fewest permits, earliest on ties, grants it
     * a permit and resumes its continuation. Example: waiters A, B, C whose owners hold 2, 0 and 0
     * permits get B first, then C.
     */
    public void dispatchWaiters(KeyQueue queue) {
        HashMap queues = (HashMap) primary;
        ConcurrencyLimits limits = (ConcurrencyLimits) tertiary;
        String key = queue.key;
        ArrayList waiters = queue.waiters;
        int limit = limits.limitFor(key);
        while (queue.active < limit && !waiters.isEmpty()) {
            HashMap counts = queue.counts;
            int size = waiters.size();
            // Prefer urgent waiters, otherwise the owner holding the fewest permits.
            int selected = -1;
            for (int index = 0; index < size; index++) {
                PermitWaiter waiter = (PermitWaiter) waiters.get(index);
                if (waiter.urgent) {
                    selected = index;
                    break;
                }
                if (selected >= 0) {
                    Integer count = (Integer) counts.get(waiter.owner);
                    int held = count != null ? count.intValue() : 0;
                    Integer selectedCount = (Integer) counts.get(((PermitWaiter) waiters.get(selected)).owner);
                    if (held >= (selectedCount != null ? selectedCount.intValue() : 0)) {
                        continue;
                    }
                }
                selected = index;
            }
            PermitWaiter next;
            // selected stays -1 only when the list is empty, which the loop condition already
            // rules out.
            if (selected < 0) {
                next = null;
            } else {
                next = (PermitWaiter) waiters.remove(selected);
            }
            if (next == null) {
                break;
            }
            Permit permit = grantPermit(queue, next.owner);
            next.continuation.resume(permit, new CancelHandler(2, permit));
        }
        // Once idle with no waiters the queue is dropped from the map, but only if the map still
        // holds this very queue, so a newer queue under the same key survives.
        if (queue.active == 0 && waiters.isEmpty() && queues.get(key) == queue) {
            queues.remove(key);
        }
    }

    /**
     * Writes the JSON to a sibling file ending in ".tmp" and renames it over the target; if that
     * rename fails, the target is deleted and the rename tried once more. A null state deletes the
     * file instead.
     */
    public void writeState(JSONObject state) {
        File stateFile = (File) primary;
        try {
            if (state == null) {
                stateFile.delete();
                return;
            }
            // Missing parent directories are created first so the temp file can be written.
            File parent = stateFile.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            File temp = new File(stateFile.getPath() + ".tmp");
            String text = state.toString();
            FileText.writeText(temp, text);
            if (!temp.renameTo(stateFile)) {
                stateFile.delete();
                temp.renameTo(stateFile);
            }
        } catch (Exception e) {
            // best effort; a failed write is ignored
        }
    }

    /**
     * Delegates to the wrapped factory and records the codec's name in tertiary; video codec names
     * go to secondary instead.
     */
    @Override
    public Codec createAudioCodec(Format format, LogSessionId sessionId) throws ExportException {
        Codec codec = ((CodecFactory) primary).createAudioCodec(format, sessionId);
        tertiary = codec.getName();
        return codec;
    }

    @Override
    public boolean supportsAudio() {
        return ((CodecFactory) primary).supportsAudio();
    }

    @Override
    public boolean supportsVideo() {
        return ((CodecFactory) primary).supportsVideo();
    }

    /**
     * Flushes the pending frames in the queue first, then submits a ProgramTask for the producer
     * on the executor; synchronized, like the other frame callbacks, so they run one at a time on
     * this instance.
     */
    @Override
    public synchronized void onFlush() {
        ((FrameConsumptionQueue) tertiary).onFlush();
        TaskExecutor executor = (TaskExecutor) secondary;
        ShaderProgram producer = (ShaderProgram) primary;
        executor.submit(new ProgramTask(producer, 0), true);
    }

    @Override
    public synchronized void onReadyToAcceptInputFrame() {
        ((FrameConsumptionQueue) tertiary).onReady();
    }

    /**
     * Secure-storage callback chain: lock picks which step this instance completes, kinds 17 to 22
     * each being one step and any other kind dispatching a method channel call. Each step ends by
     * calling a success or error callback or by handing off to another step.
     */
    @Override
    public void onSuccess(Object result) {
        int kind = this.lock;
        boolean available = false;
        switch (kind) {
            case 17:
                {
                    Casts.asVoid(result);
                    MigrationTask task = (MigrationTask) secondary;
                    TaskHolder callback = task.callback;
                    try {
                        // Re-encrypts every value with a cipher built from the freshly
                        // authenticated Cipher and installs that cipher on the storage only
                        // afterwards, so a failed write leaves the old cipher in place and goes to
                        // callback.onError.
                        Log.d("FlutterSecureStorage", "Step 6/7: Initializing current biometric cipher...");
                        SecureStorage storage = task.storage;
                        StorageCipher cipher = storage.cipherFactory.fromCipher(storage.context, (Cipher) tertiary);
                        Log.d("FlutterSecureStorage", "Step 7/7: Encrypting all data with current biometric cipher...");
                        SecureStorage.writeAll((HashMap) primary, task.preferences, cipher);
                        storage.cipher = cipher;
                        Log.i("FlutterSecureStorage",
                                "Biometric\u2192Biometric migration completed! Data now uses new biometric cipher.");
                        callback.onSuccess(null);
                    } catch (Exception e) {
                        Log.e("FlutterSecureStorage", "Failed to complete migration after second authentication", e);
                        callback.onError(e);
                    }
                    return;
                }
            case 18:
                {
                    StorageCipher cipher = (StorageCipher) result;
                    String key = (String) tertiary;
                    SecureStorage storage = (SecureStorage) secondary;
                    ResultCallback callback = (ResultCallback) primary;
                    try {
                        // A missing entry yields null; a stored one is Base64-decoded, decrypted
                        // and decoded with SecureStorage.CHARSET.
                        String stored = storage.preferences.getString(key, null);
                        String value;
                        if (stored == null) {
                            value = null;
                        } else {
                            byte[] plain = cipher.decrypt(Base64.decode(stored, 0));
                            Charset charset = SecureStorage.CHARSET;
                            value = new String(plain, charset);
                        }
                        callback.onSuccess(value);
                    } catch (Exception e) {
                        // If recoverFromError reports recovery, the read is tried once more with
                        // the same cipher and a second failure goes to onError; otherwise the
                        // first error does.
                        if (storage.recoverFromError("read", key, e)) {
                            try {
                                String stored = storage.preferences.getString(key, null);
                                String value;
                                if (stored == null) {
                                    value = null;
                                } else {
                                    byte[] plain = cipher.decrypt(Base64.decode(stored, 0));
                                    Charset charset = SecureStorage.CHARSET;
                                    value = new String(plain, charset);
                                }
                                callback.onSuccess(value);
                            } catch (Exception retryError) {
                                callback.onError(retryError);
                            }
                        } else {
                            callback.onError(e);
                        }
                    }
                    return;
                }
            case 19:
                {
                    SecureStorage storage = (SecureStorage) secondary;
                    StorageOptions options = (StorageOptions) primary;
                    Coordinator next = (Coordinator) tertiary;
                    Context context = storage.context;
                    SharedPreferences preferences = context.getSharedPreferences(options.getPreferencesName(), 0);
                    String preferencesName = options.getPreferencesName();
                    MultiHolder holder = new MultiHolder(context, preferencesName);
                    SharedLambda keyCipher = KeyCipherAlgorithm.RSA_ECB_OAEPwithSHA_256andMGF1Padding.factory;
                    String namespace = options.getPreferencesName();
                    String cipherName = options.storageCipherName;
                    SharedPreferences targetKeys = context.getSharedPreferences("FlutterSecureKeyStorage", 0);
                    SharedPreferences sourceKeys = context.getSharedPreferences("FlutterSecureKeyStorage:" + namespace, 0);
                    StorageOptions sourceOptions;
                    // Chooses source and target key stores: with namespaced keys the wrapped key
                    // moves from the shared "FlutterSecureKeyStorage" store into the namespaced
                    // one and is unwrapped with the default-namespace options; without them it
                    // moves the other way and is unwrapped with options for the namespace.
                    if (options.usesNamespacedKeys()) {
                        sourceOptions = options.toDefaultNamespace();
                        SharedPreferences swap = targetKeys;
                        targetKeys = sourceKeys;
                        sourceKeys = swap;
                    } else {
                        sourceOptions = options.withKeyNamespace(namespace);
                    }
                    // Moves the key only when the target has none under this fixed preference key,
                    // the source has one, and legacy cipher data exists for the namespace.
                    if (targetKeys.getString("AESVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK",
                            null) == null
                            && sourceKeys.getString("AESVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK",
                            null) != null && KeyRecovery.findLegacyCipherData(context, namespace, cipherName) != null) {
                        try {
                            byte[] wrapped = Base64.decode(sourceKeys.getString("AESVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK",
                                    null), 0);
                            Key key = keyCipher.createCipher(context, sourceOptions).unwrap(wrapped);
                            byte[] encoded = key.getEncoded();
                            // The unwrapped key must encode to exactly 16 bytes and must decrypt
                            // this namespace's own data before it is rewrapped with the current
                            // options and stored in the target; either check failing throws into
                            // the catch below.
                            if (encoded == null || encoded.length != 16) {
                                String message = new StringBuilder("Unwrapped key is not AES-key-shaped (")
                                        .append(encoded == null ? "null" : encoded.length + " bytes")
                                        .append("); likely belongs to a different instance").toString();
                                throw new Exception(message);
                            }
                            if (!KeyRecovery.keyDecryptsData(context, namespace, cipherName, encoded)) {
                                throw new Exception("Unwrapped key does not decrypt this instance's own data; likely a different instance's key under the same preference name");
                            }
                            byte[] rewrapped = keyCipher.createCipher(context, options).wrap(key);
                            targetKeys.edit()
                                    .putString("AESVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK",
                                    Base64.encodeToString(rewrapped, 0)).apply();
                            Log.i("LegacyNamespaceKeyRecovery", "Moved wrapped key for namespace '" + namespace + "'");
                        } catch (Throwable e) {
                            if (e instanceof VirtualMachineError) {
                                throw (VirtualMachineError) e;
                            }
                            Log.w("LegacyNamespaceKeyRecovery", "Could not move wrapped key for namespace '" + namespace + "'",
                                    e);
                        }
                    }
                    // Cipher initialization reports to a kind 20 step, which installs the
                    // preferences on the storage and then notifies next.
                    storage.initializeCipher(holder, new Coordinator(storage, preferences, next, 20, false));
                    return;
                }
            // The preferences are installed only after cipher initialization succeeded; next then
            // receives onSuccess(null).
            case 20:
                {
                    ((SecureStorage) secondary).preferences = (SharedPreferences) primary;
                    ((Coordinator) tertiary).onSuccess(null);
                    return;
                }
            case 21:
                {
                    // Encrypts the app key with the authenticated cipher and stores it
                    // Base64-encoded under a fixed key in the key preferences for the new
                    // namespace. apply() writes to disk asynchronously, so callback.onSuccess can
                    // run before the value is on disk.
                    Casts.asVoid(result);
                    TaskHolder task = (TaskHolder) secondary;
                    Coordinator callback = (Coordinator) task.second;
                    try {
                        Context context = ((SecureStorage) task.third).context;
                        StorageOptions options = (StorageOptions) task.first;
                        Cipher cipher = (Cipher) primary;
                        byte[] appKey = (byte[]) tertiary;
                        SharedPreferences preferences = context.getSharedPreferences(options.getKeyPreferencesName(), 0);
                        byte[] encrypted = cipher.doFinal(appKey);
                        preferences.edit()
                                .putString("BVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK",
                                Base64.encodeToString(encrypted, 0)).apply();
                        Log.i("FlutterSecureStorage", "Biometric app key relocated for the new storage namespace.");
                        callback.onSuccess(null);
                    } catch (Exception e) {
                        Log.e("FlutterSecureStorage", "Failed to store relocated biometric app key", e);
                        callback.onError(e);
                    }
                    return;
                }
            case 22:
                {
                    // Builds the storage cipher from the CryptoObject of the successful
                    // authentication; a failure goes to handleAuthFailure with the MultiHolder
                    // from tertiary rather than to a plain error, and VirtualMachineError is
                    // rethrown.
                    BiometricPrompt.AuthenticationResult authResult = (BiometricPrompt.AuthenticationResult) result;
                    Callback callback = (Callback) primary;
                    SecureStorage storage = (SecureStorage) secondary;
                    try {
                        storage.cipher = storage.cipherFactory.fromCipher(storage.context,
                                authResult.getCryptoObject().getCipher());
                        Log.d("FlutterSecureStorage", "Biometric authentication succeeded");
                        callback.onSuccess(null);
                    } catch (Throwable e) {
                        if (e instanceof VirtualMachineError) {
                            throw (VirtualMachineError) e;
                        }
                        storage.handleAuthFailure((MultiHolder) tertiary, callback, new Exception(e),
                                "Biometric key decrypt failed after successful authentication");
                    }
                    return;
                }
            default:
                {
                    // Default kind: runs one method channel call against the storage, replying
                    // through task.result.
                    SecureStorage storage = (SecureStorage) primary;
                    MethodTask task = (MethodTask) secondary;
                    MethodChannel.Result handler = (MethodChannel.Result) task.result;
                    try {
                        MethodCall call = (MethodCall) task.call;
                        switch (call.method) {
                            case "isDeviceSecure":
                                handler.success(storage.isDeviceSecure());
                                return;
                            case "isBiometricAvailable":
                                // From API 30, BiometricManager.canAuthenticate gets 15
                                // (BIOMETRIC_STRONG) when biometricOnly is set and 32783
                                // (BIOMETRIC_STRONG | DEVICE_CREDENTIAL) otherwise; only a result
                                // of 0, BIOMETRIC_SUCCESS, on a secure device counts as available.
                                // Earlier versions only check that the device is secure.
                                if (Build.VERSION.SDK_INT >= 30) {
                                    BiometricManager biometricManager = storage.context.getSystemService(BiometricManager.class);
                                    if (biometricManager != null
                                            && biometricManager.canAuthenticate(storage.options.biometricOnly ? 15 : 32783) == 0
                                            && storage.isDeviceSecure()) {
                                        available = true;
                                    }
                                } else {
                                    available = storage.isDeviceSecure();
                                }
                                handler.success(available);
                                return;
                            case "delete":
                                {
                                    String key = KeyHelper.keyFor(storage, call);
                                    SharedPreferences.Editor editor = storage.preferences.edit();
                                    editor.remove(key);
                                    editor.apply();
                                    handler.success(null);
                                    return;
                                }
                            case "deleteAll":
                                storage.deleteAll();
                                handler.success(null);
                                return;
                            case "read":
                                {
                                    String key = KeyHelper.keyFor(storage, call);
                                    // An absent key is answered with null at once without fetching
                                    // a cipher; otherwise decryption runs in a kind 18 step.
                                    if (storage.preferences.contains(key)) {
                                        ResultCallback callback = new ResultCallback(this, 1);
                                        storage.runWithCipher(new Coordinator(storage, callback, key, 18, false), false);
                                        return;
                                    }
                                    handler.success(null);
                                    return;
                                }
                            case "write":
                                {
                                    String key = KeyHelper.keyFor(storage, call);
                                    String value = (String) ((Map) call.arguments).get("value");
                                    // A missing or null value is answered with error code "null"
                                    // and nothing is written.
                                    if (value != null) {
                                        ResultCallback callback = new ResultCallback(this, 0);
                                        storage.runWithCipher(new TaskHolder(storage, key, value, callback, 8), false);
                                        return;
                                    }
                                    handler.error("null", null, null);
                                    return;
                                }
                            case "containsKey":
                                {
                                    String key = KeyHelper.keyFor(storage, call);
                                    handler.success(storage.preferences.contains(key));
                                    return;
                                }
                            case "readAll":
                                {
                                    ResultCallback callback = new ResultCallback(this, 2);
                                    storage.runWithCipher(new MultiHolder(5, storage, callback, false), false);
                                    return;
                                }
                            default:
                                break;
                        }
                        // Reached only for method names not matched above.
                        handler.notImplemented();
                    } catch (Throwable e) {
                        if (e instanceof VirtualMachineError) {
                            throw (VirtualMachineError) e;
                        }
                        // With resetOnError, any failure wipes all data and reports "Data has been
                        // reset" as a success; if the wipe itself fails, that failure is reported
                        // instead.
                        if (((StorageOptions) tertiary).resetOnError) {
                            try {
                                storage.deleteAll();
                                handler.success("Data has been reset");
                            } catch (Throwable resetError) {
                                task.fail(resetError);
                            }
                        } else {
                            task.fail(e);
                        }
                    }
                    return;
                }
        }
    }

    /**
     * Same as the audio path, but the codec name lands in secondary.
     */
    @Override
    public Codec createVideoCodec(Format format, LogSessionId sessionId) throws ExportException {
        Codec codec = ((CodecFactory) primary).createVideoCodec(format, sessionId);
        secondary = codec.getName();
        return codec;
    }

    /**
     * Routes a failure to the same target the matching onSuccess step reports to; kind 17 wraps it
     * in a migration-cancelled exception, and kinds 19 and 20 pass it on to the next step.
     */
    @Override
    public void onError(Exception e) {
        switch (lock) {
            case 17:
                {
                    Log.e("FlutterSecureStorage", "Second biometric authentication failed for migration", e);
                    ((MigrationTask) secondary).callback.onError(
                            new Exception("Migration cancelled: Second biometric authentication failed", e));
                    return;
                }
            case 18:
                ((ResultCallback) primary).onError(e);
                return;
            case 19:
                ((Coordinator) tertiary).onError(e);
                return;
            case 20:
                ((Coordinator) tertiary).onError(e);
                return;
            case 21:
                {
                    Log.e("FlutterSecureStorage",
                            "Authentication failed while relocating biometric app key (new location)", e);
                    ((Coordinator) ((TaskHolder) secondary).second).onError(e);
                    return;
                }
            case 22:
                ((Callback) primary).onError(e);
                return;
            default:
                ((MethodTask) secondary).fail(e);
                return;
        }
    }

    @Override
    public synchronized void onCurrentOutputStreamEnded() {
        ((FrameConsumptionQueue) tertiary).signalEndOfStream();
    }

    /**
     * Serves the event channel protocol for kind 13. "listen" replaces any open stream, calling
     * onCancel for the old one first and only logging its errors, then opens the new one; if
     * onListen throws, the sink is cleared and an error reply sent. "cancel" closes the open
     * stream or answers "No active stream to cancel", and any other method gets a null reply.
     */
    @Override
    public void onMessage(ByteBuffer message, Reply reply) {
        AtomicReference activeSink = (AtomicReference) tertiary;
        EventStreamHandler handler = (EventStreamHandler) primary;
        EventStreamChannel channel = (EventStreamChannel) secondary;
        String name = channel.channelName;
        CallCodec codec = channel.codec;
        String method = codec.decodeCall(message).method;
        if (method.equals("listen")) {
            EventSinkImpl sink = new EventSinkImpl(this);
            // getAndSet swaps in the new sink atomically, so a concurrent listen or cancel sees
            // either the old sink or the new one.
            if (activeSink.getAndSet(sink) != null) {
                try {
                    handler.onCancel();
                } catch (RuntimeException e) {
                    Log.e("EventChannel#".concat(name), "Failed to close existing event stream", e);
                }
            }
            try {
                handler.onListen(sink);
                reply.reply(codec.encodeSuccess(null));
            } catch (RuntimeException e) {
                activeSink.set(null);
                Log.e("EventChannel#".concat(name), "Failed to open event stream", e);
                reply.reply(codec.encodeError("error", e.getMessage(), null));
            }
        } else {
            if (!method.equals("cancel")) {
                reply.reply(null);
                return;
            }
            if (activeSink.getAndSet(null) != null) {
                try {
                    handler.onCancel();
                    reply.reply(codec.encodeSuccess(null));
                } catch (RuntimeException e) {
                    Log.e("EventChannel#".concat(name), "Failed to close event stream", e);
                    reply.reply(codec.encodeError("error", e.getMessage(), null));
                }
            } else {
                reply.reply(codec.encodeError("error", "No active stream to cancel", null));
            }
        }
    }

    /**
     * The processed texture is reported through a ListenerTask on the executor rather than on the
     * calling thread.
     */
    @Override
    public void onInputFrameProcessed(GlTextureInfo texture) {
        ((TaskExecutor) secondary).submit(new ListenerTask(this, 0, texture), true);
    }

    /**
     * Suspends the caller until a permit for key is free. Under the monitor the key's queue is
     * created on first use; below the key's limit a permit is granted and the continuation resumed
     * at once with a no-op cancel handler, otherwise a waiter is queued and a WaiterCancelHandler
     * for that queue and waiter is registered for cancellation. Urgent waiters are served first by
     * dispatchWaiters.
     */
    public Object awaitPermit(String key, String owner, boolean urgent, kotlin.coroutines.Continuation continuation) {
        PendingContinuation pending = new PendingContinuation(1, ContinuationUtils.intercepted(continuation));
        pending.initCancellability();
        synchronized (secondary) {
            HashMap queues = (HashMap) primary;
            Object existing = queues.get(key);
            if (existing == null) {
                existing = new KeyQueue(key);
                queues.put(key, existing);
            }
            KeyQueue queue = (KeyQueue) existing;
            if (queue.active < ((ConcurrencyLimits) tertiary).limitFor(key)) {
                pending.resume(grantPermit(queue, owner), NoOpCancelHandler.INSTANCE);
            } else {
                PermitWaiter waiter = new PermitWaiter(owner, urgent, pending);
                queue.waiters.add(waiter);
                pending.invokeOnCancellation(new WaiterCancelHandler(this, queue, waiter, key));
            }
        }
        return pending.getResult();
    }

    /**
     * Asks the running task to cancel with false; with no task in tertiary, getClass throws
     * NullPointerException.
     */
    public void cancelLoading() {
        LoadTask task = (LoadTask) tertiary;
        task.getClass();
        task.cancel(false);
    }

    @Override
    public synchronized void onOutputFrameAvailable(GlTextureInfo texture, long presentationTimeUs) {
        ((FrameConsumptionQueue) this.tertiary).queueInputFrame(texture, presentationTimeUs);
    }

    /**
     * Startup discovery: each metadata entry whose value equals the androidx_startup string
     * resource and whose key names a class implementing Initializer joins the discovered set, then
     * every discovered class is initialized with one shared in-progress set. Null metadata does
     * nothing, and a key naming a missing class aborts with StartupException. Classes found by
     * earlier calls stay in the set and are visited again, hitting the cache.
     */
    public void discoverAndInitialize(Bundle metadata) {
        HashSet discovered = (HashSet) tertiary;
        String startupMarker = ((Context) secondary).getString(R.string.androidx_startup);
        if (metadata != null) {
            try {
                HashSet initializing = new HashSet<>();
                for (String key : metadata.keySet()) {
                    if (startupMarker.equals(metadata.getString(key, null))) {
                        Class<Initializer> initializerType = Initializer.class;
                        Class component = Class.forName(key);
                        if (initializerType.isAssignableFrom(component)) {
                            discovered.add(component);
                        }
                    }
                }
                for (Class component : (HashSet<Class>) discovered) {
                    initializeComponent(component, initializing);
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e);
            }
        }
    }

    /**
     * Forwards the accessibility action to the FlutterJNI in tertiary.
     */
    public void dispatchAction(int virtualViewId, SemanticsAction action) {
        ((FlutterJNI) tertiary).dispatchSemanticsAction(virtualViewId, action);
    }

    public void dispatchActionWithArgs(int virtualViewId, SemanticsAction action, Serializable args) {
        ((FlutterJNI) tertiary).dispatchSemanticsAction(virtualViewId, action, args);
    }

    /**
     * Cancels the pending renewal task and releases the lock if held; with the lock not held it
     * only removes the task.
     */
    @Override
    public void release() {
        ((Handler) tertiary).removeCallbacks((TaskRunnable) secondary);
        WifiManager.WifiLock wifiLock = (WifiManager.WifiLock) primary;
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    /**
     * Acquires the Wi-Fi lock if needed and pushes the scheduled task 600000 ms (10 minutes) out,
     * so each call restarts the countdown: calls at minutes 0 and 4 leave the task due at minute
     * 14.
     */
    @Override
    public void renewWakeLock() {
        Handler handler = (Handler) tertiary;
        TaskRunnable overallTask = (TaskRunnable) secondary;
        handler.removeCallbacks(overallTask);
        WifiManager.WifiLock wifiLock = (WifiManager.WifiLock) primary;
        if (!wifiLock.isHeld()) {
            wifiLock.acquire();
        }
        handler.postDelayed(overallTask, 600000L);
    }

    /**
     * Depth-first startup of one component: dependencies are created before it, each result is
     * cached in primary by class, and initializing holds the classes on the current path to catch
     * cycles. Anything thrown while creating is wrapped in StartupException once per level: with A
     * depending on B and B on A, the second visit of A throws IllegalStateException, which B wraps
     * and A wraps again.
     */
    public Object initializeComponent(Class component, HashSet initializing) {
        HashMap initialized = (HashMap) primary;
        boolean tracing = TraceUtil.isEnabled();
        Object result;
        try {
            // A trace section named after the class opens only when tracing is on; endSection runs
            // in finally on every path.
            if (tracing) {
                Trace.beginSection(TraceUtil.truncateSectionName(component.getSimpleName()));
            }
            if (initializing.contains(component)) {
                String message = "Cannot initialize " + component.getName() + ". Cycle detected.";
                throw new IllegalStateException(message);
            }
            if (!initialized.containsKey(component)) {
                initializing.add(component);
                try {
                    Initializer initializer = (Initializer) component.getDeclaredConstructor(null).newInstance(null);
                    List dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        for (Class dependency : (List<Class>) dependencies) {
                            if (!initialized.containsKey(dependency)) {
                                initializeComponent(dependency, initializing);
                            }
                        }
                    }
                    result = initializer.create((Context) secondary);
                    initializing.remove(component);
                    initialized.put(component, result);
                } catch (Throwable e) {
                    throw new StartupException(e);
                }
            } else {
                result = initialized.get(component);
            }
        } finally {
            Trace.endSection();
        }
        return result;
    }

    /**
     * Draws each overlay texture onto the output framebuffer with alpha blending, creating the
     * shader program on first use. Overlays are drawn from the last list entry to the first, so
     * the first entry ends up on top, and each overlay's transform is rebuilt from identity
     * matrices.
     */
    public void drawOverlays(ImmutableList overlays, GlTextureInfo output) throws VideoFrameProcessingException, GlUtil.GlException {
        MatrixSet matrices = (MatrixSet) primary;
        float[] inverseAspectMatrix = (float[]) matrices.inverseAspectMatrix;
        float[] aspectMatrix = (float[]) matrices.aspectMatrix;
        float[] inverseScaleMatrix = (float[]) matrices.inverseScaleMatrix;
        float[] anchorMatrix = (float[]) matrices.anchorMatrix;
        float[] positionMatrix = (float[]) matrices.positionMatrix;
        float[] outputScaleMatrix = (float[]) matrices.outputScaleMatrix;
        float[] rotationMatrix = (float[]) matrices.rotationMatrix;
        float[] scaleMatrix = (float[]) matrices.scaleMatrix;
        float[] transformationMatrix = (float[]) matrices.transformationMatrix;
        if ((ShaderProgramGl) tertiary == null) {
            try {
                // Built once from the transformation vertex shader and the alpha-scale fragment
                // shader, with unit-square vertices and an identity texture matrix; an IOException
                // while loading becomes VideoFrameProcessingException.
                ShaderProgramGl created = new ShaderProgramGl((Context) secondary, R.raw.vertex_shader_transformation_es2,
                        R.raw.fragment_shader_alpha_scale_es2);
                tertiary = created;
                created.setVertexPositions(StaticUtils.unitSquareVertices());
                ((ShaderProgramGl) tertiary).setFloatsUniform("uTexTransformationMatrix", StaticUtils.identityMatrix());
            } catch (IOException e) {
                throw new VideoFrameProcessingException(e);
            }
        }
        int fboId = output.fboId;
        int height = output.height;
        int width = output.width;
        // Binds and clears the output framebuffer and records its size for the scale calculation
        // below.
        StaticUtils.focusFramebuffer(fboId, width, height);
        matrices.outputSize = new FrameSize(width, height);
        StaticUtils.clearFramebuffer();
        ShaderProgramGl program = (ShaderProgramGl) tertiary;
        program.getClass();
        program.use();
        StaticUtils.checkGlError();
        // 3042 is GL_BLEND; the function uses GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA for color
        // and GL_ONE and GL_ONE_MINUS_SRC_ALPHA for alpha, so each overlay blends over what is
        // already drawn.
        GLES20.glEnable(3042);
        GLES20.glBlendFuncSeparate(770, 771, 1, 771);
        StaticUtils.checkGlError();
        for (int index = overlays.size() - 1; index >= 0; index--) {
            OverlayFrame overlay = (OverlayFrame) overlays.get(index);
            ShaderProgramGl overlayProgram = (ShaderProgramGl) tertiary;
            overlayProgram.getClass();
            GlTextureInfo texture = overlay.texture;
            overlayProgram.setSamplerTexId(texture.texId, "uTexSampler", 0);
            FrameSize overlaySize = new FrameSize(texture.width, texture.height);
            // The shared matrices are reset for every overlay, so nothing from the previous one
            // carries over.
            Matrix.setIdentityM(outputScaleMatrix, 0);
            Matrix.setIdentityM(positionMatrix, 0);
            Matrix.setIdentityM(anchorMatrix, 0);
            Matrix.setIdentityM(scaleMatrix, 0);
            Matrix.setIdentityM(inverseScaleMatrix, 0);
            Matrix.setIdentityM(rotationMatrix, 0);
            Matrix.setIdentityM(aspectMatrix, 0);
            Matrix.setIdentityM(inverseAspectMatrix, 0);
            Matrix.setIdentityM(transformationMatrix, 0);
            Pair backgroundAnchor = OverlayDefaults.BACKGROUND_ANCHOR;
            Matrix.translateM(positionMatrix, 0, ((Float) backgroundAnchor.first).floatValue(),
                    ((Float) backgroundAnchor.second).floatValue(), 0.0F);
            ((FrameSize) matrices.outputSize).getClass();
            float overlayWidth = overlaySize.width;
            FrameSize outputSize = (FrameSize) matrices.outputSize;
            // Scales the unit square to the overlay's share of the output: a 200x100 texture on a
            // 1000x500 output gives 0.2 in x and 0.2 in y.
            float widthRatio = overlayWidth / outputSize.width;
            float overlayHeight = overlaySize.height;
            Matrix.scaleM(outputScaleMatrix, 0, widthRatio, overlayHeight / outputSize.height, 1.0F);
            Pair scale = OverlayDefaults.SCALE;
            Matrix.scaleM(scaleMatrix, 0, ((Float) scale.first).floatValue(), ((Float) scale.second).floatValue(), 1.0F);
            Matrix.invertM(inverseScaleMatrix, 0, scaleMatrix, 0);
            Pair overlayAnchor = OverlayDefaults.OVERLAY_ANCHOR;
            Matrix.translateM(anchorMatrix, 0, ((Float) overlayAnchor.first).floatValue() * -1.0F,
                    ((Float) overlayAnchor.second).floatValue() * -1.0F, 0.0F);
            Matrix.rotateM(rotationMatrix, 0, 0.0F, 0.0F, 0.0F, 1.0F);
            // The aspect matrix scales x by height over width, 0.5 for a 200x100 texture, and its
            // inverse undoes that around the rotation, here 0 degrees about the z axis.
            Matrix.scaleM(aspectMatrix, 0, overlayHeight / overlayWidth, 1.0F, 1.0F);
            Matrix.invertM(inverseAspectMatrix, 0, aspectMatrix, 0);
            // The product is position, output scale, scale, anchor, inverse scale, aspect,
            // rotation, inverse aspect and scale again, the rightmost applied to each vertex
            // first.
            Matrix.multiplyMM(transformationMatrix, 0, transformationMatrix, 0, positionMatrix, 0);
            Matrix.multiplyMM(transformationMatrix, 0, transformationMatrix, 0, outputScaleMatrix, 0);
            Matrix.multiplyMM(transformationMatrix, 0, transformationMatrix, 0, scaleMatrix, 0);
            Matrix.multiplyMM(transformationMatrix, 0, transformationMatrix, 0, anchorMatrix, 0);
            Matrix.multiplyMM(transformationMatrix, 0, transformationMatrix, 0, inverseScaleMatrix, 0);
            Matrix.multiplyMM(transformationMatrix, 0, transformationMatrix, 0, aspectMatrix, 0);
            Matrix.multiplyMM(transformationMatrix, 0, transformationMatrix, 0, rotationMatrix, 0);
            Matrix.multiplyMM(transformationMatrix, 0, transformationMatrix, 0, inverseAspectMatrix, 0);
            Matrix.multiplyMM(transformationMatrix, 0, transformationMatrix, 0, scaleMatrix, 0);
            overlayProgram.setFloatsUniform("uTransformationMatrix", transformationMatrix);
            overlayProgram.setFloatUniform("uAlphaScale", 1.0F);
            overlayProgram.bindAttributesAndUniforms();
            // Mode 5 is GL_TRIANGLE_STRIP; four vertices cover the unit square.
            GLES20.glDrawArrays(5, 0, 4);
            StaticUtils.checkGlError();
        }
        // Blending is switched off again after the last overlay.
        GLES20.glDisable(3042);
        StaticUtils.checkGlError();
    }

    /**
     * Drops one saved row under the monitor and rewrites the file, deleting it when that was the
     * last row. A missing or unreadable file, no rows object or an absent key leave the file
     * untouched: with rows a and b, removing a keeps b, then removing b deletes the file.
     */
    public void removeRow(String key) {
        synchronized (secondary) {
            File stateFile = (File) primary;
            JSONObject state;
            try {
                if (stateFile.exists()) {
                    state = new JSONObject(FileText.readText(stateFile, TextCharsets.UTF_8));
                } else {
                    state = null;
                }
            } catch (Exception e) {
                state = null;
            }
            if (state != null) {
                JSONObject rows = state.optJSONObject("rows");
                if (rows == null) {
                    return;
                }
                if (!rows.has(key)) {
                    return;
                }
                rows.remove(key);
                writeState(rows.length() != 0 ? state : null);
                return;
            }
        }
    }

    /**
     * Read position of the latest extractor input, or -1 before initExtractor has run.
     */
    public long getPosition() {
        DefaultExtractorInput input = (DefaultExtractorInput) secondary;
        if (input != null) {
            return input.getPosition();
        }
        return -1L;
    }

    /**
     * Counts the grant both per key and per owner: an owner holding 1 goes to 2. The Permit's
     * first argument is true once more than six permits are active for the key, for example on the
     * seventh, and the ReleaseAction keeps the queue and owner.
     */
    public Permit grantPermit(KeyQueue queue, String owner) {
        queue.active++;
        HashMap counts = queue.counts;
        Integer count = (Integer) counts.get(owner);
        counts.put(owner, (count != null ? count.intValue() : 0) + 1);
        return new Permit(queue.active > 6, new ReleaseAction(this, queue, owner));
    }

    // ── links and telemetry: the per-host transfer throttle (kind 25) as StatsRegistry calls it ──

    /** Hosts paused after they throttled again while blocked, with the time each pause ends. */
    public final java.util.concurrent.ConcurrentHashMap<String, Long> pausedHosts = new java.util.concurrent.ConcurrentHashMap<>();

    /** How long a paused host waits: the engine's host cooldown (PlayerConfig.hostCooldownMs). */
    public java.util.function.LongSupplier cooldownMs;

    /** New permits for host wait out the host cooldown (waitForSlot). */
    public void pauseHost(String host) {
        // Stores the time the pause ends, the current clock plus the cooldown: a 30000 ms cooldown
        // at 1000000 ms stores 1030000. A repeat call replaces the entry with the newer end time,
        // and cooldownMs must be set first, since a null supplier throws NullPointerException.
        pausedHosts.put(host, System.currentTimeMillis() + cooldownMs.getAsLong());
    }
}
