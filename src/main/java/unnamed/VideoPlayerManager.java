/*
 * Runs video players for a Flutter plugin, each keyed by an integer id. createPlayer configures an
 * engine, connects it to a Flutter surface producer, adds a listener and starts loading. While a
 * Flutter listener is attached, sendPlayerEvent pushes each player's state as a map through
 * eventSink. disposePlayer releases a player and reports through playbackStateListener whether any
 * remaining player is playing. A MediaUrlSource is loaded directly, while a DeferredSource is
 * loaded by a coroutine job on scope that the entry keeps so it can be cancelled. players,
 * nextPlayerId and eventSink form the state shared by these calls.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.VideoSize;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.extractor.DefaultExtractorsFactory;

import com.google.common.collect.ImmutableList;

import io.flutter.view.TextureRegistry;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

final public class VideoPlayerManager implements EventStreamHandler {
    public final Context context;
    /**
     * The handler is bound to the main looper; disposePlayer cancels releaseRunnable on it once no
     * players are left.
     */
    public final Handler handler;
    public final io.flutter.embedding.engine.renderer.FlutterRenderer textureRegistry;
    public final PlaybackStateListener playbackStateListener;
    public final CoroutineScope scope;
    public final HashMap players;
    public int nextPlayerId;
    public EventSink eventSink;
    public final DispatchRunnable releaseRunnable;

    public VideoPlayerManager(Context context, io.flutter.embedding.engine.renderer.FlutterRenderer textureRegistry, PlaybackStateListener playbackStateListener) {
        CoroutineDispatcher dispatcherRef;
        context.getClass();
        textureRegistry.getClass();

        this.context = context;
        this.textureRegistry = textureRegistry;
        this.playbackStateListener = playbackStateListener;
        this.handler = new Handler(Looper.getMainLooper());
        Job dispatcher = JobKt.Job(null);
        dispatcherRef = Dispatchers.getDefault();
        // Coroutines launched on this scope run under one Job with the main immediate dispatcher.
        this.scope = ContextRunner.createScope(ContextUtils.combine(dispatcher, MainDispatchers.main.immediate));
        this.players = new HashMap();
        // Ids start at 1 and only grow, so the id of a disposed player is not handed out again.
        this.nextPlayerId = 1;
        this.releaseRunnable = new DispatchRunnable(5, this);
    }

    public final Map createPlayer(PlayerSource source, long initialPosMs, float initialVolume) {
        VideoPlayerEngine player;
        TextureRegistry.SurfaceProducer producer;
        Long id;
        int playerId = this.nextPlayerId++;
        PlayerBuilder builder = new PlayerBuilder(this.context, new ContextSupplier(this.context, 1), new ContextSupplier(this.context, 3));
        TrackSelectorConfig trackSelector = new TrackSelectorConfig(3);
        // Each setting is guarded by checkState(!buildCalled), and buildCalled is set before the
        // engine is built, so this builder cannot be changed or reused afterwards.
        Preconditions.checkState(!builder.buildCalled);
        builder.trackSelector = trackSelector;
        builder.handleAudioFocus = true;
        Preconditions.checkState(!builder.buildCalled);
        builder.handleAudioBecomingNoisy = true;
        Preconditions.checkState(!builder.buildCalled);
        // Seek back and seek forward both move by 10000 ms.
        builder.seekBackIncrementMs = 10000L;
        Preconditions.checkState(!builder.buildCalled);
        builder.seekForwardIncrementMs = 10000L;
        Preconditions.checkState(!builder.buildCalled);
        builder.buildCalled = true;
        player = new VideoPlayerEngine(builder);
        producer = this.textureRegistry.createSurfaceProducer(1);
        PlayerEntry entry = new PlayerEntry(playerId, player, producer, source);
        producer.setCallback(new LegacyStore(player, 26, producer));

        Surface surface = producer.getSurface();
        player.verifyApplicationThread();
        player.setVideoSurface(surface);

        // Passes 0 by 0 when the producer has no surface and -1 by -1 when it has one.
        int surfaceDimension = 0;
        if (!(surface == null)) {
            surfaceDimension = -1;
        }
        player.setSurfaceSize(surfaceDimension, surfaceDimension);
        player.setVolume(StringTruncator.clamp(initialVolume));

        VideoPlayerListener listener = new VideoPlayerListener(entry, this, producer);
        player.addListener(listener);

        // The entry is registered before setDataSource, so a deferred load job started there
        // belongs to an entry that disposePlayer can find and cancel.
        this.players.put(playerId, entry);
        this.setDataSource(entry, source, initialPosMs);

        id = producer.id();
        // Gives the caller the player id and the producer's texture id for the Flutter side.
        return MapBuilder.mapOf(new QueryParam[]{new QueryParam("playerId", playerId), new QueryParam("textureId", id)});
    }

    @Override
    public final void onListen(EventSink eventSink) {
        this.eventSink = eventSink;

        Iterable iterable = this.players.values();
        iterable.getClass();
        for (PlayerEntry element : (Iterable<PlayerEntry>) iterable) {
            this.sendPlayerEvent(element);
        }
    }

    public final void disposePlayer(int playerId) {
        Integer key = playerId;
        HashMap map = this.players;
        // Returns quietly for an unknown id, including a second dispose of the same id.
        PlayerEntry entry = (PlayerEntry) map.remove(key);
        if (entry == null) {
            return;
        }
        // A pending deferred load is cancelled before the player and its surface producer are
        // released.
        Job job = entry.loadJob;
        if (job != null) {
            job.cancel(null);
        }
        entry.player.release();
        entry.surfaceProducer.release();
        if (map.isEmpty()) {
            this.handler.removeCallbacks(this.releaseRunnable);
        }
        // Computed after the removal, so a disposed player no longer counts as playing.
        Boolean anyPlaying = this.isAnyPlaying();

        this.playbackStateListener.onPlayingChanged(anyPlaying);
    }

    public final boolean isAnyPlaying() {
        Collection collection = this.players.values();
        collection.getClass();

        // With no players the loop is skipped and the result is false.
        if (!collection.isEmpty()) {
            Iterator objectIterator = collection.iterator();
            while (objectIterator.hasNext()) {
                if (((PlayerEntry) objectIterator.next()).player.isPlaying()) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public final void onCancel() {
        // Once the sink is null, sendPlayerEvent does nothing until onListen supplies a new one.
        this.eventSink = null;
    }

    public final void sendPlayerEvent(PlayerEntry entry) {
        String stateStr;
        VideoPlayerEngine player;
        EventSink sink = this.eventSink;
        if (sink == null) {
            return;
        }
        player = entry.player;
        player.verifyApplicationThread();
        VideoSize size = player.getVideoSize();
        size.getClass();
        QueryParam playerIdParam = new QueryParam("playerId", entry.playerId);
        String errorCode = entry.errorCode;

        // -9223372036854775807L marks an unknown duration.
        if (errorCode != null) {
            stateStr = "error";
        } else {
            int i = player.getPlaybackState();
            if (i == 2) {
                if (player.getDuration() != -9223372036854775807L) {
                    stateStr = "buffering";
                } else {
                    stateStr = "loading";
                }
            } else if (i == 3) {
                stateStr = "ready";
            } else if (i == 4) {
                stateStr = "ended";
            } else {
                stateStr = "loading";
            }
        }

        QueryParam stateParam = new QueryParam("state", stateStr);
        QueryParam playingParam = new QueryParam("playing", player.isPlaying());

        long position = player.getCurrentPosition();
        // A negative position is reported as 0, like an unknown duration and a negative buffered
        // position below.
        Long positionMs = position < 0L ? 0L : position;
        QueryParam positionParam = new QueryParam("positionMs", positionMs);

        Long durationMs = player.getDuration() == -9223372036854775807L ? 0L : player.getDuration();
        QueryParam durationParam = new QueryParam("durationMs", durationMs);

        long buffered = player.getBufferedPosition();
        long bufferedMs = buffered >= 0L ? buffered : 0L;

        QueryParam[] params = new QueryParam[8];
        params[0] = playerIdParam;
        params[1] = stateParam;
        params[2] = playingParam;
        params[3] = positionParam;
        params[4] = durationParam;
        params[5] = new QueryParam("bufferedMs", bufferedMs);
        params[6] = new QueryParam("width", size.width);
        params[7] = new QueryParam("height", size.height);

        // The capacity is sized for the eight fixed keys. When errorCode is set, "code" is added
        // as a ninth key, so an error event carries both state "error" and the code.
        HashMap eventMap = new HashMap(MapCapacity.capacityFor(8));
        MapBuilder.putAll(eventMap, params);
        String code = entry.errorCode;
        if (code != null) {
            eventMap.put("code", code);
        }

        sink.success(eventMap);
    }

    public final void setDataSource(PlayerEntry entry, PlayerSource d, long startPosMs) {
        Job job;
        VideoPlayerEngine player;

        // A new source replaces any load still running for this entry.
        job = entry.loadJob;
        player = entry.player;
        if (job != null) {
            job.cancel(null);
        }

        entry.source = d;
        // The error is cleared and an event is sent before loading starts, so listeners first see
        // the entry in a non-error state.
        entry.errorCode = null;
        this.sendPlayerEvent(entry);

        if (d instanceof MediaUrlSource) {
            ProgressiveMediaSource.Factory factory = new ProgressiveMediaSource.Factory(new DefaultDataSource.Factory(this.context), new DefaultExtractorsFactory());

            Uri dataSourceUri = Uri.parse(((MediaUrlSource) d).url);

            // Reads shared static state before the entry is built.
            MediaItem.Builder itemBuilder = new MediaItem.Builder();
            MediaItem.ClippingConfiguration.Builder clippingBuilder = new MediaItem.ClippingConfiguration.Builder();
            new MediaMetadata.Builder();
            List emptyStreamKeys = Collections.EMPTY_LIST;
            ImmutableList emptyIterator = ImmutableList.of();
            ImmutableList emptyItems = ImmutableList.of();
            MediaItem.LiveConfiguration.Builder liveSettingsBuilder = new MediaItem.LiveConfiguration.Builder();
            MediaItem.RequestMetadata requestInfo = MediaItem.RequestMetadata.EMPTY;

            // These setters change itemBuilder itself, so the URI, stream keys, subtitle settings
            // and image duration set here are part of the item built in the next step.
            MediaItem.Builder target = dataSourceUri != null
                    ? itemBuilder.setUri(dataSourceUri).setMimeType(null).setStreamKeys(emptyStreamKeys).setSubtitleConfigurations(emptyItems).setImageDurationMs(-9223372036854775807L)
                    : null;

            MediaSource mediaSource = factory.createMediaSource(itemBuilder.setMediaId("").setClippingConfiguration(clippingBuilder.build()).setLiveConfiguration(liveSettingsBuilder.build()).setMediaMetadata(MediaMetadata.EMPTY).setRequestMetadata(requestInfo).build());
            mediaSource.getClass();

            long effectivePosMs;
            // A negative start position is treated as 0.
            if (startPosMs < 0L) {
                effectivePosMs = 0L;
            } else {
                effectivePosMs = startPosMs;
            }

            player.verifyApplicationThread();
            List singleSources = Collections.singletonList(mediaSource);
            player.verifyApplicationThread();
            // Replaces whatever the player held with this one source, starting at the first item
            // and the chosen position.
            player.setMediaSources(singleSources, 0, effectivePosMs, false);
            player.prepare();
            // Playback starts by itself once the player is ready.
            player.setPlayWhenReady(true);
            return;
        }
        if (!(d instanceof DeferredSource)) {
            // Any source that is neither a URL source nor a deferred source is rejected with an
            // exception.
            throw new NoWhenBranchMatchedException();
        }
        PlayerLoadJob task = new PlayerLoadJob(this, entry, startPosMs, d);
        // The job is stored on the entry so that a later setDataSource or disposePlayer can cancel
        // it.
        entry.loadJob = ContextRunner.launch(this.scope, null, null, task, 3);
    }
}
