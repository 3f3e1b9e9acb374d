package unnamed

/** Hands out the database a runner works on and runs blocks with one compiled statement. */
interface SourceProvider {
    suspend fun withConnection(s: String, vg: ConnectionBlock): Any?

    fun provide(): DatabaseHandle
}
