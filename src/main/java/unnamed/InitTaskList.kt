package unnamed

/**
 * The data store's init tasks, run once by InitTaskRunner (datastore's InitDataStore list). The
 * file names it BaseTask, which is an unrelated class here.
 */
class InitTaskList(var tasks: List<suspend (DataUpdater) -> Unit>?)
