/*
 * Reads HLS playlist text and turns it into variant lists or segment lists. parseAttributes splits
 * tag attribute lists. parseVariants turns a master playlist into variants sorted by bandwidth.
 * parseMediaPlaylist turns a media playlist into segments with durations, discontinuity flags and
 * AES-128 key URLs and IVs. loadMediaPlaylist fetches a URL, picks a variant under a bandwidth
 * limit when the text is a master playlist, fetches that variant through fetchFollowingRedirects,
 * and parses the media playlist. resolveUrl makes each variant, key and segment URI absolute,
 * trying the MutableSegments builder first and java.net.URI second.
 */
package unnamed

import com.garvonex.usu.engine.hls.BadPlaylist
import com.garvonex.usu.engine.hls.UnsupportedPlaylist
import com.garvonex.usu.engine.net.FetchError
import java.net.URI
import kotlin.coroutines.cancellation.CancellationException

internal object HlsPlaylistParser {

    /**
     * The key is letters, digits and hyphens; the value is either a quoted string, which may
     * contain commas, or everything up to the next comma, so CODECS="a,b" yields a,b.
     */
    private val ATTRIBUTE_PATTERN = Regex("""([A-Za-z0-9-]+)=("[^"]*"|[^,]*)""")

    /**
     * Parses attribute-list lines like:
     * - `#EXT-X-STREAM-INF:BANDWIDTH=123,RESOLUTION=640x360`
     * - `#EXT-X-KEY:METHOD=AES-128,URI="https://.../key.key",IV=0x...`
     */
    fun parseAttributes(line: String): LinkedHashMap<String, String> {
        // Takes the text after the first colon, or the whole line when there is no colon.
        val raw = line.substringAfter(':', missingDelimiterValue = line)
        val out = LinkedHashMap<String, String>()

        for (m in ATTRIBUTE_PATTERN.findAll(raw)) {
            // Keys are uppercased, so a repeated key keeps its first position in the map but takes
            // the later value.
            val key = m.groupValues[1].uppercase()
            val valueRaw = m.groupValues[2]
            val value = if (valueRaw.length >= 2 && valueRaw.startsWith("\"") && valueRaw.endsWith("\"")) {
                valueRaw.substring(1, valueRaw.length - 1)
            } else {
                valueRaw
            }
            out[key] = value
        }

        return out
    }

    fun parseVariants(
        text: String,
        baseUrl: String,
    ): List<Variant> {
        if (!text.contains("#EXT-X-STREAM-INF")) return emptyList()

        val lines = text.split("\r\n", "\n").map { it.trim() }
        val out = mutableListOf<Variant>()

        var i = 0
        while (i < lines.size) {
            val line = lines[i]
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                val tags = parseAttributes(line)
                // Searches all remaining lines, so intervening tags are skipped; a tag with no URI
                // line after it adds nothing.
                val uriLine = lines.drop(i + 1).firstOrNull { candidate ->
                    candidate.isNotEmpty() && !candidate.startsWith("#")
                }

                if (uriLine != null) {
                    val uri = resolveUrl(baseUrl, uriLine)
                    // A missing or non-numeric BANDWIDTH becomes 0.
                    val bandwidth = tags["BANDWIDTH"]?.toLongOrNull() ?: 0L
                    val resolution = tags["RESOLUTION"].orEmpty()
                    out.add(
                        Variant(
                            uri,
                            bandwidth,
                            resolution,
                            0L,
                        ),
                    )
                }
            }
            i++
        }

        // Sort descending by height, then by bandwidth.
        return out.sortedWith(
            compareByDescending<Variant> { it.lower }
                .thenByDescending { it.bandwidth },
        )
    }

    /**
     * Parses a media playlist into [MediaPlaylist].
     *
     * Supports:
     * - `#EXTINF` segment durations
     * - simple `#EXT-X-KEY` state (`METHOD=AES-128`, `URI=...`, `IV=...`)
     * - tracks `#EXT-X-DISCONTINUITY` by marking the *next* segment
     *
     * Rejects:
     * - `#EXT-X-MAP` (fmp4/cmaf)
     * - `#EXT-X-BYTERANGE`
     * - DRM keys other than `METHOD=NONE` or `METHOD=AES-128`
     */
    fun parseMediaPlaylist(
        text: String,
        playlistUrl: String,
    ): MediaPlaylist {
        // These checks scan the whole text, so the tag anywhere, even inside a comment line,
        // rejects the playlist.
        if (text.contains("#EXT-X-MAP")) {
            throw UnsupportedPlaylist("unsupported: fmp4")
        }
        if (text.contains("#EXT-X-BYTERANGE")) {
            throw UnsupportedPlaylist("unsupported: byterange")
        }

        val segments = mutableListOf<PackEntry>()
        var length = 0.0
        var seq = 0L

        // Holds the current key URL and optional IV; it applies to every later segment until the
        // next EXT-X-KEY line.
        var keyData: QueryParam<String, String?>? = null
        var didWait = false
        var pendingDuration = 0.0

        val lines = text.split("\r\n", "\n")
        val it = lines.iterator()
        while (it.hasNext()) {
            val line = it.next().trim()
            if (line.isEmpty()) continue

            if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                seq = line.substringAfter(':').trim().toLongOrNull() ?: 0L
                continue
            }

            if (line.startsWith("#EXTINF:")) {
                // For "#EXTINF:9.009,title" this yields "9.009"; an unparsable value leaves the
                // next segment with duration 0.
                val durationStr = line.substring("#EXTINF:".length).substringBefore(',').trim()
                val durationVal = durationStr.toDoubleOrNull()
                if (durationVal == null) {
                    pendingDuration = 0.0
                    continue
                }
                pendingDuration = durationVal
                continue
            }

            if (line.startsWith("#EXT-X-DISCONTINUITY")) {
                // DISCONTINUITY-SEQUENCE shares the prefix, so it must be excluded here or it
                // would flag the next segment.
                if (line.startsWith("#EXT-X-DISCONTINUITY-SEQUENCE")) continue
                didWait = true
                continue
            }

            if (line.startsWith("#EXT-X-KEY")) {
                val attrs = parseAttributes(line)
                // A missing METHOD counts as NONE, which clears any earlier key.
                val method = (attrs["METHOD"] ?: "NONE").uppercase()
                when (method) {
                    "NONE" -> keyData = null
                    "AES-128" -> {
                        // AES-128 without a non-empty URI is rejected with the same message as an
                        // unknown method.
                        val keyUri = attrs["URI"].orEmpty().ifEmpty { null }
                            ?: throw UnsupportedPlaylist("unsupported: key:$method")
                        val absoluteKeyUri = resolveUrl(playlistUrl, keyUri)
                        keyData = QueryParam(absoluteKeyUri, attrs["IV"])
                    }
                    else -> throw UnsupportedPlaylist("unsupported: key:$method")
                }
                continue
            }

            if (line.startsWith("#")) {
                // Any other tag or comment line.
                continue
            }

            // Any remaining line is a segment URI, resolved against the playlist URL.
            val segmentUrl = resolveUrl(playlistUrl, line)
            val decryption = keyData?.let { QueryParam ->
                val keyUrl = QueryParam.first
                val ivNode = QueryParam.second

                val ivHex = ivNode ?: ""
                val iv = ByteArray(16)
                val base = if (!ivHex.isNullOrEmpty()) ivHex else null
                if (base != null) {
                    // Strips a 0x prefix, keeps the last 32 hex digits and left-pads with zeros:
                    // "0x1A" gives iv[15] = 0x1A with zeros before it. A non-hex digit makes toInt
                    // throw.
                    val raw = base.replace("^0[xX]".toRegex(), "").takeLast(32)
                    val prefixed = raw.padStart(32, '0')
                    for (i in 0 until 16) {
                        iv[i] = prefixed.substring(i * 2, i * 2 + 2).toInt(16).toByte()
                    }
                } else {
                    // Without an explicit IV, the media sequence number is the IV.
                    val mediaSeq = seq
                    // Writes the low 32 bits of seq big-endian into the last four bytes: seq 258
                    // gives iv[14] = 1 and iv[15] = 2.
                    for (n in 0 until 4) iv[15 - n] = ((mediaSeq shr (8 * n)) and 0xFF).toByte()
                }
                EntryLink(keyUrl, iv)
            }

            segments.add(
                PackEntry(
                    uri = segmentUrl,
                    duration = pendingDuration,
                    decryption = decryption,
                    awaitDiscontinuity = didWait,
                ),
            )
            // The duration and discontinuity flag belong to this one segment, and seq advances so
            // the next default IV follows the segment's position.
            length += pendingDuration
            didWait = false
            pendingDuration = 0.0
            seq += 1
        }

        return MediaPlaylist(tasks = segments, duration = length)
    }

    fun resolveUrl(baseUrl: String, ref: String): String {
        val trimmed = ref.trim()
        // If the base does not parse, or the builder throws IllegalArgumentException or builds
        // nothing, resolution falls back to java.net.URI, which can itself throw on a malformed
        // base.
        val baseHis = parseUrlOrNull(baseUrl)
        if (baseHis != null) {
            val builder = try {
                MutableSegments().apply { parse(baseHis, trimmed) }
            } catch (ignored: IllegalArgumentException) {
                null
            }
            val resolved = builder?.build()
            if (resolved != null) return resolved.url
        }

        return URI(baseUrl).resolve(trimmed).toString()
    }

    private fun parseUrlOrNull(url: String): HostTagValue? {
        return try {
            val builder = MutableSegments()
            builder.parse(null, url)
            builder.build()
        } catch (ignored: IllegalArgumentException) {
            null
        }
    }

    /**
     * Compares only scheme, host and port; path and query are ignored.
     */
    private fun sameDomain(a: HostTagValue, b: HostTagValue): Boolean {
        return a.scheme == b.scheme &&
            a.host == b.host &&
            a.port == b.port
    }

    fun pathOf(path: String): String {
        return try {
            URI(path).rawPath ?: path
        } catch (ignored: Exception) {
            path.substringBefore('?')
        }
    }

    /**
     * Fetches [url]. If that fails with a [FetchError] for which `isPermanent()` holds, and
     * [url] shares scheme, host and port with [baseUrl] but carries a different query, the
     * fetch is retried once with [baseUrl]'s query. Otherwise, or if the retry fails, the
     * original error is rethrown, carrying the retry's status code when there was one.
     */
    suspend fun fetchFollowingRedirects(
        http: Delayer,
        url: String,
        baseUrl: String,
    ): FetchedList {
        try {
            val content = http.invoke(url) as String
            // A direct success reports status 0.
            return FetchedList(0, content, url)
        } catch (firstError: FetchError) {
            if (!firstError.isPermanent()) throw firstError
            val parsedOriginal = parseUrlOrNull(url) ?: throw firstError
            val parsedBase = parseUrlOrNull(baseUrl) ?: throw firstError

            if (!sameDomain(parsedOriginal, parsedBase)) throw firstError

            val originalQuery = parsedOriginal.query()
            val baseQuery = parsedBase.query()
            if (
                originalQuery.isNullOrEmpty() ||
                baseQuery.isNullOrEmpty() ||
                originalQuery == baseQuery
            ) {
                throw firstError
            }
            // Copies the original URL and replaces only its query with the base URL's query.
            val builder = parsedOriginal.newBuilder()
            builder.query(baseQuery)
            val finalUrl = builder.build().url

            try {
                val content = http.invoke(finalUrl) as String
                return FetchedList(firstError.statusCode, content, finalUrl)
            } catch (e: CancellationException) {
                throw e
            } catch (retryError: Exception) {
                // A retry failure that is not a FetchError records 0.
                val reportedStatus = (retryError as? FetchError)?.statusCode ?: 0
                firstError.retryCount = reportedStatus
                throw firstError
            }
        }
    }

    /**
     * Loads [url] and parses it into a [MediaPlaylist]. If [url] is a master playlist, the
     * first listed variant with a bandwidth below [maxHeight] whose path is not in [tracesMap]
     * is chosen, preferring one whose path equals [fixParam]; that variant is then fetched via
     * [fetchFollowingRedirects].
     */
    suspend fun loadMediaPlaylist(
        url: String,
        http: Delayer,
        maxHeight: Long,
        tracesMap: Set<String>,
        fixParam: String,
    ): MediaPlaylist {
        var cur = http.invoke(url) as String
        var selectedVariant: Variant? = null
        var effectiveBaseUrl: String = url

        // Empty when the fetched text is a media playlist or lists no usable variant.
        val variants = parseVariants(cur, url)
        if (variants.isNotEmpty()) {
            var chosen: Variant? = if (fixParam.isNotEmpty()) {
                variants.firstOrNull {
                    pathOf(it.url) == fixParam &&
                        it.bandwidth < maxHeight &&
                        !tracesMap.contains(pathOf(it.url))
                }
            } else {
                null
            }
            if (chosen == null) {
                // Because parseVariants sorts by bandwidth descending, the first match is the
                // highest bandwidth below maxHeight that tracesMap does not exclude.
                chosen = variants.firstOrNull {
                    it.bandwidth < maxHeight && !tracesMap.contains(pathOf(it.url))
                }
            }
            if (chosen != null) {
                // Highest bandwidth among the variants below the chosen one.
                var lowerBandwidth = 0L
                for (variant in variants) {
                    if (variant.bandwidth < chosen.bandwidth && variant.bandwidth > lowerBandwidth) {
                        lowerBandwidth = variant.bandwidth
                    }
                }
                selectedVariant = Variant(chosen.url, chosen.bandwidth, chosen.resolution, lowerBandwidth)
            }
        }
        // With no limit and no exclusions, a master playlist without a usable variant is not
        // rejected here; it falls through to media parsing.
        if (selectedVariant == null &&
            (maxHeight < Long.MAX_VALUE || tracesMap.isNotEmpty()) &&
            cur.contains("#EXT-X-STREAM-INF")
        ) {
            throw BadPlaylist("no variant below $maxHeight")
        }

        // These defaults stay when url is itself a media playlist.
        var upVariant = ""
        var upMantraLength = 0L
        var mantraLength = 0L
        var level = 0

        if (selectedVariant != null) {
            upVariant = selectedVariant.resolution
            upMantraLength = selectedVariant.lower
            mantraLength = selectedVariant.bandwidth
            val fixed = selectedVariant.url
            // The original url is the base, so a failed variant fetch can be retried with its
            // query.
            val resolved = fetchFollowingRedirects(http, fixed, url)
            cur = resolved.text
            effectiveBaseUrl = resolved.url
            // Stores the foreign value of the fetch result, which later becomes evasionStage.
            level = resolved.foreign
        }

        if (!cur.contains("#EXTM3U")) throw BadPlaylist("not a playlist")

        // Segments and keys resolve against the URL that actually returned the text, which after a
        // query retry differs from the variant URL.
        val parsed = parseMediaPlaylist(cur, effectiveBaseUrl)
        if (parsed.tasks.isEmpty()) {
            throw BadPlaylist("no segments")
        }

        // The maxHeight field takes the chosen bandwidth and bandwidth takes the next-lower one;
        // both base fields stay empty when no variant was selected.
        return MediaPlaylist(
            tasks = parsed.tasks,
            duration = parsed.duration,
            currentLevel = upVariant,
            maxHeight = mantraLength,
            bandwidth = upMantraLength,
            effectiveBase = if (selectedVariant == null) "" else url,
            effectiveUrl = if (selectedVariant != null) effectiveBaseUrl else "",
            evasionStage = level,
        )
    }
}
