/*
 * Turns maps from the Dart side into JobSpec values and adds them to the app's job store.
 * parseSpec checks the fields and fills in defaults. enqueue adds the job and, when a link is
 * already known, records it as found and kicks the scheduler. enqueueLinks does the same for a
 * whole list. finishDownload marks a job done inside one store transaction and saves the state
 * once the transaction is over.
 */
package unnamed

/** A job the Dart side hands over whole: its page, names, and the link when it already has one. */
data class JobSpec(
    val pageUrl: String,
    val title: String,
    val name: String,
    val from: String,
    val link: JobLink?,
    val candidates: List<JobLink>,
    val grant: String,
)

/** The "enqueue", "startLinks" and "enqueueLinks" commands. */
object JobApi {
    /** Null for a spec without a page URL, or (with the host filter on) without a valid link. */
    fun parseSpec(map: Map<String, Any?>, hostFilterEnabled: Boolean): JobSpec? {
        val pageUrl = map["pageUrl"] as? String ?: return null
        if (pageUrl.isEmpty()) return null
        val link = JobLink.parse(map["link"])
        // link?.isValid() != true holds both for a missing link and for an invalid one, so with
        // the filter on every spec must carry a valid link; with it off, a spec with no link
        // passes.
        if (hostFilterEnabled && link?.isValid() != true) return null
        return JobSpec(
            pageUrl, map["title"] as? String ?: "", map["name"] as? String ?: "", map["from"] as? String ?: "enqueue",
            link, (map["candidates"] as? List<*>)?.mapNotNull { JobLink.parse(it) } ?: emptyList(), map["grant"] as? String ?: "",
        )
    }

    /** Adds the job; one with a link queues at once, and without startNow it waits paused. */
    fun enqueue(eng: AppContainer, spec: JobSpec, startNow: Boolean): Map<*, *> {
        val store = eng.connection
        var job = store.add(spec.pageUrl, spec.title, spec.name, spec.from, "", "", null)
        // Only a job still in the finding state takes the given link; a job in any other state is
        // left as it is.
        if (spec.link != null && job.state == "finding") {
            job = store.found(job.taskId, spec.link, spec.candidates, spec.grant, null, null, null, emptyMap<Any?, Any?>()) { eng.kickScheduler() }
        }
        // Terminal jobs and jobs that are already paused are left alone, so a paused job is never
        // paused a second time.
        if (!startNow && !job.isTerminal() && job.state != "paused") job = store.pause(job.taskId, "")
        return job.toMap()
    }

    /** One job per spec of links; a spec without a name is named prefix and its place. Returns the ids. */
    fun enqueueLinks(eng: AppContainer, links: List<*>, prefix: String, start: Boolean): List<String> =
        links.mapIndexedNotNull { i, item ->
            val map = UsuEnginePlugin.toStringKeyedMap(item) ?: return@mapIndexedNotNull null
            val spec = parseSpec(map, eng.hostFilterEnabled) ?: return@mapIndexedNotNull null
            // i counts every item, skipped ones too, so with prefix "Part" the third item is named
            // "Part 3" even when the first item was dropped.
            enqueue(eng, if (spec.name.isEmpty()) spec.copy(name = "$prefix ${i + 1}") else spec, start)["id"] as String
        }
}

/** The Dart side saw the job's file through: the job is done. */
fun finishDownload(eng: AppContainer, job: DownloadTask) {
    eng.connection.transact {
        job.state = "done"
        job.phase = ""
        job.waitFor = ""
        job.percent = 100.0
        job.finishedAt = System.currentTimeMillis()
        eng.connection.stopActiveWork(job)
        eng.connection.logEvent(job, "done", QueryParam("by", "dart"))
    }
    eng.connection.saveState()
}
