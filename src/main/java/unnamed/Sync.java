/*
 * Holds the state of one transfer-job run, shared between the job service's callbacks and the code
 * that asks the store for turns. The system's parameters and granted network sit on the run. State
 * gathers the stop bookkeeping and the link to the store, and writes to it go through State's own
 * monitor. The first attach completes the one-shot attached signal, so a waiter that starts before
 * or after that attach resumes.
 */
package unnamed;

import android.app.job.JobParameters;
import android.net.Network;

import kotlin.Unit;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.MutableSharedFlow;

/**
 * One run of the transfer job (UidtService): its parameters, the network the system gave it, the
 * coroutine that runs it, whether its notification went up, and its turn and stop bookkeeping.
 */
public final class Sync {
    public final JobParameters params;
    public volatile Network network;
    public volatile Job job;
    /** A user-initiated job gets its notification once. */
    public volatile boolean userPromoted;
    public final State state = new State();

    public Sync(JobParameters params) {
        this.params = params;
    }

    /** A reply slot a sender awaits once (a CompletableDeferred). */
    public static CompletableDeferred<Object> createTicket() {
        // A null parent makes the deferred stand alone, so cancelling some other job does not
        // cancel it.
        return CompletableDeferredKt.CompletableDeferred((Job) null);
    }

    /** What the service callbacks and TurnRequester share about the run. */
    public static final class State {
        /** How often the system stopped the run; nonzero means no retry is scheduled. */
        public volatile int stopCount;
        public volatile ContextRunner stop;
        public volatile StopCallback stopCallback;
        /** The run's turn with the store: 0 until attach, then one more per attach up to the policy. */
        public volatile int retryCount;
        public volatile Connection controller;
        public volatile MutableSharedFlow<Integer> events;
        public volatile RetryPolicy policy;
        /** Completed by the first attach; SyncAwait waits on it. */
        public final CompletableDeferred<Unit> attached = CompletableDeferredKt.CompletableDeferred((Job) null);

        /** The system stopped the job: its reason and service context are kept. */
        public synchronized void signalStop(ContextRunner stop, StopCallback callback) {
            // Counted rather than set, so a run stopped twice shows 2; the latest stop's context
            // and callback replace earlier ones.
            stopCount++;
            this.stop = stop;
            this.stopCallback = callback;
        }

        /** Drops the link to the store; the stop count stays for the end of the run. */
        public synchronized void clear() {
            // The stop fields and retryCount are left as they are, so a later attach keeps
            // counting turns from where the run stood.
            controller = null;
            events = null;
            policy = null;
        }

        /** Links the run to the store, which then hands it turns. */
        public synchronized void attach(Connection controller, MutableSharedFlow<Integer> events, RetryPolicy policy) {
            this.controller = controller;
            this.events = events;
            this.policy = policy;
            // retryCount grows only while the policy allows its current value: with a policy that
            // allows 0 and 1 but not 2, attaches raise it to 1, then 2, and later attaches leave
            // it at 2.
            if (policy.allows(retryCount)) {
                retryCount++;
            }
            // complete has no effect after the first call, so only the first attach wakes waiters;
            // later attaches only relink.
            attached.complete(Unit.INSTANCE);
        }
    }
}
