package unnamed

/** Sends a count (RequestThrottler's ping: the jobs running). */
interface IntSender {
    suspend fun send(count: Int)
}
