/*
 * Looks up a stream URL on the IO dispatcher, builds an HLS media source over it and hands that to
 * the request's player, which then starts at a clamped position. Any failure is turned into an
 * error code on the request and reported through the manager. Cancellation is passed on unchanged.
 */
package unnamed

import android.net.Uri
import android.util.Log
import androidx.media3.common.MediaItem
import com.google.common.collect.ImmutableList
import androidx.media3.exoplayer.hls.HlsMediaSource
import com.garvonex.usu.engine.net.LinkError
import java.util.Collections
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlayerLoadJob(
    private val player: VideoPlayerManager,
    private val request: PlayerEntry,
    private val startPositionMs: Long,
    private val context: PlayerSource,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val engine = request.player
        try {
            val appContainer = AppContainer.get(player.context)
            // A null URL is not an error here: it leaves the media item without a URI.
            val url = withContext(
                Dispatchers.IO,
                StreamUrlTask(appContainer, this.context, null, 18),
            ) as String?
            val factory = HlsMediaSource.Factory(
                EngineHlsDataSources({ appContainer.settings.network.clients.okHttp }, { appContainer.streamLinkResolver.urlCache }),
            )
            // With chunkless preparation allowed, the HLS source may prepare from playlist data
            // alone instead of loading media chunks first.
            factory.setAllowChunklessPreparation(true)
            val uri = url?.let(Uri::parse)
            val location = if (uri != null) {
                MediaItem.Builder().setUri(uri).setMimeType(null).setStreamKeys(Collections.emptyList()).setSubtitleConfigurations(ImmutableList.of()).setImageDurationMs(-9223372036854775807L)
            } else {
                null
            }
            // Whichever builder applies, with or without a URI, gets an empty id, default clipping
            // and live configurations and empty metadata before build.
            val source = factory.createMediaSource(
                (location ?: MediaItem.Builder())
                    .setMediaId("")
                    .setClippingConfiguration(MediaItem.ClippingConfiguration.Builder().build())
                    .setLiveConfiguration(MediaItem.LiveConfiguration.Builder().build())
                    .setMediaMetadata(androidx.media3.common.MediaMetadata.EMPTY)
                    .setRequestMetadata(MediaItem.RequestMetadata.EMPTY).build(),
            )
            // Negative starts clamp to zero: -500 becomes 0, while 12000 stays 12000.
            val safePositionMs = if (startPositionMs < 0L) 0L else startPositionMs
            engine.verifyApplicationThread()
            val sources = Collections.singletonList(source)
            engine.verifyApplicationThread()
            // The single source replaces the playlist and starts at index 0 from the clamped
            // position.
            engine.setMediaSources(sources, 0, safePositionMs, false)
            engine.prepare()
            // Playback begins as soon as preparation has buffered enough.
            engine.setPlayWhenReady(true)
        } catch (e: CancellationException) {
            throw e
        } catch (e: LinkError) {
            // LinkError 의 실패 코드(만료/삭제/네트워크)를 사유로 옮긴다.
            request.errorCode = when (e.reason) {
                "network", "offline" -> "network"
                "expired" -> "expired"
                "deleted" -> "deleted"
                else -> "load"
            }
            // The event is sent only after errorCode is set, so it carries the mapped reason. For
            // example, an "offline" failure arrives as "network" and an unrecognised reason
            // arrives as "load".
            player.sendPlayerEvent(request)
        } catch (e: Exception) {
            // Only the exception class name is logged, and every other failure is reported with
            // the "load" code.
            Log.w("usu.player", "받는 중 보기 준비 실패: ${e.javaClass.simpleName}")
            request.errorCode = "load"
            player.sendPlayerEvent(request)
        }
    }
}
