package unnamed

/**
 * A parsed media playlist: its segments and their total duration (s). Reached through a master,
 * it also names the variant: its RESOLUTION, its bandwidth (maxHeight), the next lower one
 * (bandwidth), the master's URL, the media playlist's URL as fetched, and the status of a first
 * fetch that needed the master's query (evasionStage; 0 when none did).
 */
class MediaPlaylist(
    @JvmField val tasks: List<PackEntry>,
    @JvmField val duration: Double,
    @JvmField val currentLevel: String = "",
    @JvmField val maxHeight: Long = 0L,
    @JvmField val bandwidth: Long = 0L,
    @JvmField val effectiveBase: String = "",
    @JvmField val effectiveUrl: String = "",
    @JvmField val evasionStage: Int = 0,
)
