package unnamed

/** A suspending step that takes a duration in milliseconds. */
typealias Creator = suspend (Long) -> Any?
