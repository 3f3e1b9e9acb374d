/*
 * A suspending query with no result, so fetch matters only for what it does.
 */
package unnamed

/**
 * A query run once inside a block that holds a ScopedResource for it.
 */
interface TagQuery {
    suspend fun fetch()
}
