/*
 * Needs scheme content, authority media and two or more path segments, the last a long: path
 * external/video/media/42 gives (external, 42), anything else null.
 */
package unnamed

import android.net.Uri

/** MediaStore item uris: content://media/<volume>/.../<id>. */
object MediaStoreUris {
    /** The volume and row id of a MediaStore item uri, or null for any other uri. */
    @JvmStatic
    fun parseVolumeAndId(target: String): Pair<String, Long>? {
        val uri = Uri.parse(target)
        if (uri.scheme != "content" || uri.authority != "media") return null
        val segments = uri.pathSegments
        if (segments.size < 2) return null
        val id = segments.last().toLongOrNull() ?: return null
        return Pair(segments[0], id)
    }
}
