/*
 * Gives HLS playback one HttpUrlDataSource per request, built from suppliers rather than fixed
 * values.
 */
package unnamed

import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.hls.HlsDataSourceFactory
import okhttp3.OkHttpClient

/**
 * The player's HLS data sources for a download still in progress: the engine's HTTP client, with
 * the playlists the engine already holds served from its cache.
 */
class EngineHlsDataSources(
    private val client: () -> OkHttpClient,
    private val cache: () -> Map<String, String>,
) : HlsDataSourceFactory {
    /**
     * Both suppliers are called for each new source, so each source gets the client and cache as
     * they are at that moment. dataType does not change the result.
     */
    override fun createDataSource(dataType: Int): DataSource = HttpUrlDataSource(client(), cache())
}
