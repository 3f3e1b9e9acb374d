package unnamed

/** The scope a coroutine body runs in (PreloadLambda's receiver). */
typealias kp = kotlinx.coroutines.CoroutineScope
