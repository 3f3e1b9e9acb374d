/*
 * Resolves a value for key through the owning SegmentDownloader, choosing the source by caseIndex.
 * Case 0 and any other index look in the repository cache first. On a miss they ask the registry
 * for text defaults using the owner's base URL and request options. They differ only in whether a
 * SegmentDownloaderCallback bound to the key is passed. Case 1 returns cached bytes when present
 * and downloads otherwise.
 */
package unnamed

class ValueFetcher(
    private val owner: SegmentDownloader,
    private val key: String,
    private val caseIndex: Int,
) {
    suspend operator fun invoke(): Any? {
        when (caseIndex) {
            0 -> {
                val repository = owner.repository
                val cached = repository.cache.get(key)
                if (cached != null) return cached
                val registry = repository.registry
                return registry.fetchTextDefaults(
                    key,
                    owner.baseUrl,
                    SegmentDownloaderCallback(owner, 1, key),
                    owner.requestOptions
                )
            }
            1 -> {
                val set = SegmentDownloader.HOST_FAILURE_CODES
                val bytes = owner.cachedBytes(key)
                if (bytes != null) return bytes
                // Reached only when cachedBytes gives null for this key.
                val downloaded = owner.downloadBytes(key)
                return downloaded
            }
            else -> {
                val repository = owner.repository
                val cached = repository.cache.get(key)
                if (cached != null) return cached
                val registry = repository.registry
                return registry.fetchTextDefaults(
                    key,
                    owner.baseUrl,
                    null,
                    owner.requestOptions
                )
            }
        }
    }
}
