/*
 * Routes the fetch layer's retry reports for playlist and key fetches into
 * SegmentDownloader.recordRetry, with attempt -1 to tell them from segment retries and the host
 * taken from the key URL's path; any other kind throws.
 */
package unnamed

import com.garvonex.usu.engine.net.FetchError

/**
 * The session's callbacks the fetch layer calls, by kind; kind 1 is onRetry of a playlist or key
 * fetch (key is its URL): the retry goes to the job's trace like a segment's.
 */
class SegmentDownloaderCallback(
    private val owner: SegmentDownloader,
    private val kind: Int,
    private val key: String,
) : (FetchError, String) -> Unit {
    override fun invoke(error: FetchError, why: String) {
        when (kind) {
            1 -> owner.recordRetry(-1, owner.reasonOf(error), why, HlsPlaylistParser.pathOf(key))
            else -> throw IllegalStateException("no callback of kind $kind")
        }
    }
}
