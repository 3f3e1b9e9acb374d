/*
 * Defines the values that commands and Dart-side requests answer with, plus small helpers for
 * their arguments. The page results turn into reply maps through toReply, and GrantSource turns
 * into JSON or a resume_ask payload. UrlHost, PageFetch and the two extension functions check and
 * normalize what the Dart side sends.
 */
package unnamed

/** A command's refusal: the channel answers it as an error with this code. */
data class CommandFailure(@JvmField val code: String, @JvmField val message: String? = null)

/** A command the engine does not know: the channel answers it as not implemented. */
object NotImplementedReply

/** The Dart side answered a request with an error code (detail is its details), or did not answer. */
data class HandlerFailure(@JvmField val detail: Any?, @JvmField val code: String)

/** A page fetch that failed, with its normalized code; the Dart side reads it as a probe's failure. */
data class PageFailure(@JvmField val error: String) : PageResult {
    /**
     * Always a one-entry map, holding the code under "err".
     */
    override fun toReply(): Map<String, Any?> = mapOf("err" to error)
}

/** The body of a page fetch, with the status, transport and time the Dart side gave. */
class PageBytes(@JvmField val bytes: ByteArray, @JvmField val status: Int?, @JvmField val via: String?, @JvmField val ms: Long?) : PageResult {
    /**
     * Null fields are dropped and the key order kept. So PageBytes(b, 200, null, null) replies
     * {"bytes": b, "st": 200}, while bytes is always present.
     */
    override fun toReply(): Map<String, Any?> =
        linkedMapOf<String, Any?>("bytes" to bytes, "st" to status, "via" to via, "ms" to ms).filterValues { it != null }
}

/** What the Dart side found on a probed page: link sets by source, and the page's mime and status. */
data class PageProbeResult(
    @JvmField val links: Map<String, Set<Any?>>?,
    @JvmField val mime: String?,
    @JvmField val status: Int?,
    @JvmField val error: String?,
)

/** Who found a refound link: the Dart side, or the backend. */
enum class RefindSource { HANDLER, BACKEND }

/**
 * A new link for a job whose link stopped working, with its alternatives and grant; the backend
 * also says how it judged the ad clearance.
 */
data class RefindResult(
    @JvmField val link: JobLink,
    @JvmField val links: List<JobLink>,
    @JvmField val grant: String,
    @JvmField val title: String,
    @JvmField val name: String,
    @JvmField val source: RefindSource,
    @JvmField val clearance: GrantSource = GrantSource.NONE,
)

/**
 * The ad clearance a backend request reports: when the user last cleared the ad check (seconds),
 * its age in seconds, and a status ("clear", "stale", "locked", "never", "future", "rejected").
 */
data class GrantSource(@JvmField val clearedAt: Long, @JvmField val age: Long, @JvmField val status: String) {
    /** Without a clearance time (mask bit 1: clearedAt left at 0); age is then the value given. */
    constructor(age: Long, status: String, mask: Int) : this(0L, age, status)

    /**
     * The JSON keys are snake_case, unlike the field names.
     */
    fun toJson(): org.json.JSONObject = org.json.JSONObject().put("cleared_at", clearedAt).put("age", age).put("status", status)

    /** The clearance as the fields of a resume_ask event; none when nothing was ever checked. */
    fun build(): PayloadMap =
        PayloadMap(if (status == "none") emptyMap<String, Any?>() else linkedMapOf("adb" to status, "adb_age" to age))

    companion object {
        // Its status "none" makes build give an empty map. DEFAULT is this same instance, so
        // identity checks against either name agree.
        @JvmField val NONE = GrantSource(0L, 0L, "none")
        @JvmField val DEFAULT = NONE
    }
}

/** A link the Dart side's browser met on a page, for the host catalog. */
data class TaskSpec(
    @JvmField val id: String,
    @JvmField val origin: String,
    @JvmField val title: String,
    @JvmField val originRef: String,
    @JvmField val userAgent: String?,
)

/** A URL's host, lower-cased; null for a URL without one. */
data class UrlHost(@JvmField val name: String) {
    companion object {
        @JvmStatic
        fun forUrl(url: String?): UrlHost? =
            url?.let { runCatching { java.net.URI(it).host }.getOrNull() }?.lowercase()?.let { UrlHost(it) }
    }
}

/** Page fetches through the Dart side: what may be fetched, and the failure codes. */
object PageFetch {
    /**
     * The fetch kinds a request may name. Anything outside this set is not one of them.
     */
    @JvmField val WHATS = setOf("page", "list", "key", "seg")

    /**
     * A null error becomes the empty string before it is passed on, together with 32 and the
     * fallback "failed".
     */
    fun normalizeError(error: Any?): String = JobJsonUtil.normalizeToken(32, error?.toString().orEmpty(), "failed")

    /** A body whose first non-blank bytes open an HTML document. */
    fun looksLikeHtml(bytes: ByteArray): Boolean {
        val head = String(bytes, 0, minOf(bytes.size, 512), Charsets.UTF_8).trimStart('\uFEFF', ' ', '\n', '\r', '\t').lowercase()
        return head.startsWith("<!doctype html") || head.startsWith("<html") || head.startsWith("<head")
    }
}

/** How the Dart side fetched a page: the transports a page reply may name (EngineStatsJson's). */
object Transport {
    /**
     * This is the same set object as EngineStatsJson.VALID_VIA, so the two never differ.
     */
    @JvmField val KNOWN_VIAS: Set<*> = EngineStatsJson.VALID_VIA
}

/** A list argument of a command; anything else refuses it. */
fun Map<String, Any?>.list(key: String): List<*> = this[key] as? List<*> ?: throw com.garvonex.usu.engine.core.CommandError("bad_args")

/** The link strings of a probe's link list, as a set. */
fun Any?.asLinkSet(): Set<*>? = (this as? Collection<*>)?.filterIsInstance<String>()?.toSet()
