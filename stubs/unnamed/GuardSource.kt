// Stands in for the block of androidx.datastore-core's SingleProcessCoordinator.updateNotifications
// (an empty flow { }; R8-merged, kind 2): a single process has no writes from elsewhere to announce.
package unnamed

class GuardSource(val kind: Int, val continuation: Any?) : Delayer {
    override suspend fun run(value: Any?): Any? = Unit
}
