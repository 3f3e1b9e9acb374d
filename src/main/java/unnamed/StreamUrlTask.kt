/*
 * invoke returns a MediaUrlSource's URL at once. Any other source must be a DeferredSource, whose
 * job is looked up in the app's connection. The job's playlists are handed to the resolver's cache
 * before its link is resolved, so the resolved stream can be served from them.
 */
package unnamed

import com.garvonex.usu.engine.net.LinkError
import kotlinx.coroutines.CoroutineScope

/**
 * The URL a player source plays from (kind 18): a stream's own, or for a download still in
 * progress its job's stream as the engine resolves it (the playlists it keeps are served from the
 * engine's cache). A job that is gone fails as "deleted".
 */
class StreamUrlTask(
    private val app: AppContainer,
    private val source: PlayerSource,
    continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        if (source is MediaUrlSource) return source.url
        // A source of neither type throws ClassCastException here.
        val jobId = (source as DeferredSource).jobId
        val conn = app.connection
        // A missing job and a job with a null link fail the same way: LinkError with code 0 and
        // "deleted".
        val task = conn.findJob(jobId) ?: throw LinkError(0L, "deleted", "")
        // Must come before resolveStream so that the resolver already holds this job's playlists.
        app.streamLinkResolver.cachePlaylists(conn.listsOf(task.taskId))
        return app.streamLinkResolver.resolveStream(task.link ?: throw LinkError(0L, "deleted", ""))
    }
}
