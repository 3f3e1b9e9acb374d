package unnamed

/**
 * One segment of a media playlist: its URL, its duration in seconds, its key (null: not
 * encrypted), and whether a discontinuity comes before it (its file then starts a new group).
 */
class PackEntry(
    @JvmField val uri: String,
    @JvmField val duration: Double,
    @JvmField val decryption: EntryLink?,
    @JvmField val awaitDiscontinuity: Boolean,
)
