/*
 * invoke reads neither kind nor capture: it returns load(false).value from p1 cast to
 * SuspendWorker.
 */
package unnamed

/** A block run in the store's read scope; kind 3 is readScope { readData() }: the data read. */
class ScopedTaskLambda(val kind: Int, val capture: Any?) : Delayer {
    override suspend fun invoke(p1: Any?): Any? = (p1 as SuspendWorker).load(false).value
}
