// Stands in for kotlinx.coroutines' internal MutexImpl waiter (CancellableContinuationWithOwner):
// the lock waiter whose cancellation unlocks the mutex (TaskFunction kind 9 takes it and reads nothing).
package unnamed;

public final class LockWaiter {
}
