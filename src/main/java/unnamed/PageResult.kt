package unnamed

/** What a page fetch through the Dart side gives: the bytes, or a PageFailure with its code. */
interface PageResult {
    /** The reply the Dart side's fetchPage gets. */
    fun toReply(): Map<String, Any?>
}
