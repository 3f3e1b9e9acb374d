/*
 * Two entry points: withConnection runs block for the given sql while suspending, and provide
 * returns the database handle.
 */
package unnamed

/** Hands out the database a runner works on and runs blocks with one compiled statement. */
interface SourceProvider {
    suspend fun withConnection(sql: String, block: ConnectionBlock): Any?

    fun provide(): DatabaseHandle
}
