/*
 * Gives lock-based compare-and-set and get-and-clear operations on a Target's listener, value and
 * waiter fields, taking the target's monitor for each. The two setters on Waiter are plain writes
 * with no lock.
 */
package unnamed;

public final class ReferenceUpdater extends AbstractReferenceUpdater {
    @Override
    public final void setNextWaiter(final Waiter waiter, final Waiter next) {
        waiter.next = next;
    }

    @Override
    public final void setOwnerThread(final Waiter waiter, final Thread thread) {
        waiter.thread = thread;
    }

    @Override
    public final boolean casListener(final Target target, final FutureListener listener, final FutureListener listener2) {
        synchronized (target) {
            // The comparison is by reference, so an equal but distinct listener makes the swap
            // fail and leaves the field unchanged.
            if (target.listener != listener) {
                return false;
            }
            target.listener = listener2;
            return true;
        }
    }

    @Override
    public final boolean casValue(final Target target, final Object o, final Object value) {
        synchronized (target) {
            if (target.value != o) {
                return false;
            }
            target.value = value;
            return true;
        }
    }

    @Override
    public final boolean casNext(final Target target, final Waiter waiter, final Waiter waiter2) {
        synchronized (target) {
            // This compares and replaces target.waiter, the head waiter held on the target.
            if (target.waiter != waiter) {
                return false;
            }
            target.waiter = waiter2;
            return true;
        }
    }

    @Override
    public final FutureListener getAndClearListener(final Target target) {
        final FutureListener empty = FutureListener.EMPTY;
        synchronized (target) {
            final FutureListener listener = target.listener;
            // When the field already holds EMPTY, it stays unchanged and EMPTY is returned, so the
            // caller gets the previous value either way.
            if (listener != empty) {
                target.listener = empty;
            }
            return listener;
        }
    }

    @Override
    public final Waiter getAndClearNext(final Target target) {
        final Waiter empty = Waiter.EMPTY;
        synchronized (target) {
            final Waiter waiter = target.waiter;
            if (waiter != empty) {
                target.waiter = empty;
            }
            return waiter;
        }
    }
}
