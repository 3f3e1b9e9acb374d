package unnamed

import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy.FallbackSelection

/**
 * media3's FallbackSelection with the arguments in EngineHelper.selectFallback's order: how long
 * to exclude, then the fallback type.
 */
fun FallbackChoice(exclusionMs: Long, type: Int): FallbackSelection = FallbackSelection(type, exclusionMs)
