/*
 * The outcome of comparing a table's wanted tracking with its current tracking.
 */
package unnamed

/** What a trigger sync does for one table: nothing, start tracking it, or stop. */
enum class ChangeAction {
    NO_OP,
    ADD,
    REMOVE,
}
