/*
 * Walks the per-table actions in index order inside one transaction, turning each into a start or
 * stop call on the owner.
 */
package unnamed

/**
 * The transaction block of a trigger sync: for each table, ADD starts and REMOVE stops its
 * tracking through [owner] on the transaction scope it is given.
 */
class SyncRequest(
    val actions: Array<ChangeAction>,
    val owner: SyncOwner,
    val continuation: SuspendCollector,
) : Delayer {
    override suspend fun invoke(p1: Any?): Any? {
        val input = p1 as SyncInput
        // The array index is the table id: actions [ADD, NO_OP, REMOVE] start table 0, leave table
        // 1 and stop table 2.
        for (i in actions.indices) {
            when (actions[i]) {
                ChangeAction.ADD -> owner.startTracking(input, i)
                ChangeAction.REMOVE -> owner.stopTracking(input, i)
                ChangeAction.NO_OP -> {}
            }
        }
        return Unit
    }
}
