/*
 * Walks the variants of a master playlist, fetches each variant's media playlist, and probes up to
 * three of its segments chosen by playback position, stopping at the first variant whose probes
 * all return empty text. The filtered positions are computed once and reused for every variant.
 * Each variant that is not skipped ends up in either the processed list or the failed list. Both
 * lists are returned in the PlaylistProgress together with the found variant, or null if no
 * variant matched.
 */
package unnamed

import com.garvonex.usu.engine.hls.BadPlaylist
import java.util.concurrent.CancellationException
import kotlin.math.max

object PlaylistParser {

    suspend fun parsePlaylist(
        content: String,
        url: String,
        excludeUrl: String?,
        seenUrls: HashSet<String>,
        bandwidthKbps: List<Number>,
        fetchText: Delayer,
        processEntry: Delayer,
    ): PlaylistProgress {
        // Keeps the non-negative, non-NaN values in their input order and then takes the first
        // three, so [-1, 5, NaN, 10, 20, 30] becomes [5, 10, 20].
        val validBandwidths = ArrayList<Number>().also { out ->
            for (value in bandwidthKbps) {
                val dv = value.toDouble()
                if (dv >= 0.0 && !dv.isNaN()) out.add(value)
            }
        }.toList().take(3)

        val processed = ArrayList<String>()
        val failed = ArrayList<String>()

        if (validBandwidths.isEmpty()) {
            // Returns before the content is parsed, so both lists are empty.
            return PlaylistProgress(null, processed, failed)
        }

        val variants = HlsPlaylistParser.parseVariants(content, url)

        for (variant in variants) {
            val variantUrl = HlsPlaylistParser.pathOf(variant.url)
            // Skipped variants are added to neither list.
            if (variantUrl == excludeUrl || seenUrls.contains(variantUrl)) {
                continue
            }

            try {
                val body = HlsPlaylistParser.fetchFollowingRedirects(fetchText, variant.url, url)
                val progress = HlsPlaylistParser.parseMediaPlaylist(body.text, body.url)
                val segments = progress.tasks
                // This throw is caught below, so a playlist with no segments is recorded as
                // failed.
                if (segments.isEmpty()) throw BadPlaylist("no segments")

                // The first probed segment that yields a non-empty result marks the variant as processed;
                // if every probe comes back empty, this variant is returned.
                var result = ""
                for (segment in validBandwidths.map { bw ->
                    segmentIndexFor(segments, bw.toDouble())
                }.toList()) {
                    // A non-String result throws ClassCastException, which marks the variant
                    // failed.
                    result = processEntry.invoke(segments[segment]) as String
                    if (result.isNotEmpty()) break
                }
                if (result.isEmpty()) {
                    return PlaylistProgress(variant, processed, failed)
                }
                processed.add(variantUrl)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                failed.add(variantUrl)
            }
        }

        return PlaylistProgress(null, processed, failed)
    }

    // Index of the segment whose cumulative duration first passes the given position; the last one otherwise.
    private fun segmentIndexFor(segments: List<PackEntry>, bandwidth: Double): Int {
        var elapsed = 0.0
        for (i in segments.indices) {
            elapsed += segments[i].duration
            // With durations [4, 4, 4], position 5 gives index 1. Position 8 gives index 2,
            // because the epsilon moves a position on an exact boundary to the next segment.
            if (bandwidth < elapsed - 1e-06) return i
        }
        return max(0, segments.size - 1)
    }
}
