package unnamed

/** One queued trace line: its id ("attempt:seq"), whether its step ends the attempt, time, JSON and step. */
class TraceEvent(val id: String, val terminal: Boolean, val t: Long, val json: String, val step: String)
