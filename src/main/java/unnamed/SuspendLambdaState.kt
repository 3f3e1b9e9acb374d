/*
 * Packs many small suspend blocks into one callable object. The private constructor stores a kind
 * code and up to two captured values, and invoke switches on kind to run the matching block.
 * Blocks that need a receiver, such as a producer scope, flow collector, task receiver or update
 * request, take it as the invoke argument; the rest cast first and second to the types their block
 * expects. Only kind 10 reads generation, and every other constructor sets it to zero. A kind
 * outside 0 to 21 falls through to emitting the receiver into a collector held in second.
 */
package unnamed

import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.ConstraintsState.ConstraintsMet
import androidx.work.impl.constraints.ConstraintsState.ConstraintsNotMet
import com.garvonex.usu.engine.host.UidtService
import com.garvonex.usu.engine.net.LinkError
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Suspend block shared by several coroutine call sites; [kind] selects which block runs.
 * Blocks that take a receiver get it as the invoke argument, the others work on [first] and [second].
 */
@Suppress("UNCHECKED_CAST")
class SuspendLambdaState private constructor(
    val kind: Int,
    val generation: Int,
    val first: Any?,
    val second: Any?,
) : suspend (Any?) -> Any? {

    constructor(first: Any?, second: Any?, kind: Int) : this(kind, 0, first, second)

    /**
     * Single-capture form: the value goes into second and first is null, so it only fits kinds
     * that read second alone.
     */
    constructor(captured: Any?, kind: Int) : this(kind, 0, null, captured)

    /** R8's (first, second, continuation, kind) shape; the continuation is always null. */
    constructor(first: Any?, second: Any?, completion: kotlin.coroutines.Continuation<*>?, kind: Int) : this(kind, 0, first, second)

    /**
     * Builds the host-stop block (kind 10). Passing generation 0 makes it act unconditionally,
     * because both generation checks in invoke are skipped.
     */
    constructor(generation: Int, controller: Connection, reason: String) : this(10, generation, controller, reason)

    /**
     * Returns Unit for most kinds; kinds 4, 5, 7, 8 and 18 return the result of the call they
     * delegate to. A cast throws ClassCastException if first, second or receiver does not have the
     * type the selected kind expects.
     */
    override suspend fun invoke(receiver: Any?): Any? {
        when (kind) {
            0 -> {
                val producer = receiver as ProducerScope<ConstraintsState>
                val controller = second as ConstraintController
                val listener = ConstraintStateListener(controller, producer)
                val tracker = controller.tracker
                // Holding the tracker lock makes the add, the size check and the initial read one
                // step, so two producers cannot both act as the first listener.
                synchronized(tracker.lock) {
                    // add returns false for a listener already in the set, and then nothing is
                    // sent.
                    if (tracker.listeners.add(listener)) {
                        // The first listener starts tracking and reads the initial state.
                        if (tracker.listeners.size == 1) {
                            tracker.currentState = tracker.readSystemState()
                            WorkLogger.get().debug(
                                ConstraintTrackerLog.TAG,
                                tracker.javaClass.simpleName + ": initial state = " + tracker.currentState
                            )
                            tracker.startTracking()
                        }
                        // isConstrained being true means the constraint blocks work, so it maps to
                        // ConstraintsNotMet carrying the controller's reason; otherwise
                        // ConstraintsMet is sent.
                        val state: ConstraintsState =
                            if (controller.isConstrained(tracker.currentState)) ConstraintsNotMet(controller.reason()) else ConstraintsMet
                        // trySend never suspends while the lock is held; if the channel cannot
                        // take the value, the value is dropped.
                        producer.trySend(state)
                    }
                }
                // Suspends until the channel is closed or the collector cancels, then runs the
                // callback built with this controller and listener.
                producer.awaitClose(ControllerCallback(controller, 1, listener))
                return Unit
            }
            1 -> {
                (first as Flow<Any?>).collect(ForwardingCollector(0, second as ValueSink))
                return Unit
            }
            2 -> {
                (second as ChannelFlowSource).collectTo(receiver as ProducerScope<Any?>)
                return Unit
            }
            3 -> {
                ((second as FlowWrapper).upstream as Flow<Any?>).collect(receiver as FlowCollector<Any?>)
                return Unit
            }
            // Kinds 4, 5 and 8 call a stored suspend function; 5 and 8 read the current value from
            // their holder at invoke time, not at construction.
            4 -> return (first as suspend (Any?) -> Any?).invoke(second)
            5 -> return (first as suspend (Any?) -> Any?).invoke((second as ValueRef).value)
            6 -> {
                TaskListRunners.DEFAULT.run(second as List<*>, receiver as TaskReceiver)
                return Unit
            }
            // Runs one update, choosing a path by the core's current state. With data present it
            // writes directly, a read failure or uninitialized core is initialized first, and a
            // final state rethrows its error.
            7 -> {
                val request = second as UpdateRequest
                val core = first as DataCore
                val state = core.stateHolder.current()
                if (state is DataState) {
                    return core.writeCoordinator().lock(TransformAndWrite(core, request.callerContext, request.transform, null))
                }
                // ReadFailed and Uninitialized states go on to the initialization path below;
                // every other state throws here.
                if (state !is ReadFailedState && state !is UninitializedState) {
                    if (state is FinalState) {
                        throw state.error
                    }
                    if (state !is InvalidState) {
                        throw NoWhenBranchMatchedException()
                    }
                    error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                }
                // When the state is the same object the request recorded as lastState, the core is
                // initialized and the write proceeds; a different ReadFailedState has its error
                // rethrown instead.
                if (state !== request.lastState) {
                    throw (state as ReadFailedState).error
                }
                // Initialization runs before the transform is queued under the write coordinator's
                // lock.
                core.initialize()
                return core.writeCoordinator().lock(TransformAndWrite(core, request.callerContext, request.transform, null))
            }
            8 -> return (first as suspend (Any?) -> Any?).invoke((second as RetryState).value)
            9 -> {
                (second as DataCore).handleUpdate(receiver as UpdateRequest)
                return Unit
            }
            10 -> {
                val controller = first as Connection
                val reason = second as String
                // A non-zero generation only acts while it is still the current host generation with a stop pending.
                if (generation != 0 && generation != controller.hostGeneration) {
                    return Unit
                }
                if (generation != 0 && !controller.hostStopPending) {
                    return Unit
                }
                // Clearing the flag first makes a second block with the same generation return at
                // the check above.
                controller.hostStopPending = false
                // Only running and waiting tasks are handled. filter copies them into a list, so
                // task state can change inside the loop.
                val affected = controller.tasks.values.filter { it.state == "running" || it.state == "waiting" }
                for (task in affected) {
                    // A host-bound task that lost network, wifi or turn is only reported and keeps
                    // its state. Any other case cancels the task's worker and updates the task by
                    // reason.
                    if (controller.isHostBound(task) && listOf("network", "wifi", "turn").contains(reason)) {
                        val stats = controller.workers[task.taskId]?.session?.stats
                        // awake is null when no power manager is available; otherwise it tells
                        // whether a wake lock is held.
                        val awake = if (controller.power.manager() == null) null else controller.wakeLock != null
                        // out_mb divides bytes by 1048576 and rounds down, so 3,500,000 bytes
                        // gives 3. A segTotal of 0 or less is reported as null.
                        controller.report(
                            task,
                            "hb",
                            mapOf(
                                "part" to "host",
                                "hosted" to false,
                                "lost_by" to reason,
                                "stage" to Connection.stageLabel(task.phase),
                                "pk_n" to stats?.packetCount?.get(),
                                "of" to task.segTotal.takeIf { it > 0 },
                                "out_mb" to stats?.bytesOut?.get()?.div(1048576L),
                                "awake" to awake,
                            ) + controller.deviceFields(),
                            0L
                        )
                    } else {
                        controller.cancelWorker(task.taskId)
                        when (reason) {
                            "timeout" -> {
                                // failTask runs only when registerFailure returns true; otherwise
                                // the worker is still cancelled and the task keeps its state.
                                if (TaskRetries.registerFailure(task, "timeout")) {
                                    controller.failTask(task, "timeout")
                                }
                            }
                            "turn" -> {
                                // turn, wifi and network all reset phase and the retry fields, but
                                // only wifi and network also requeue the task.
                                task.state = "waiting"
                                task.phase = ""
                                task.waitFor = "turn"
                                task.retryAt = 0L
                                task.retryNote = null
                            }
                            "wifi", "network" -> {
                                task.state = "waiting"
                                task.phase = ""
                                task.waitFor = reason
                                task.retryAt = 0L
                                task.retryNote = null
                                controller.requeue(task, reason, 0, "why" to "host_stopped")
                            }
                            else -> {
                                // For any other reason a running task is failed as a crash, while
                                // a waiting task is set to wait for turn.
                                if (task.state == "running") {
                                    TaskRetries.registerFailure(task, "crash")
                                    controller.failTask(task, "crash", "why" to reason)
                                } else {
                                    task.waitFor = "turn"
                                }
                            }
                        }
                    }
                }
                // State is saved and a change notified once after the loop, even when no task was
                // affected.
                controller.saveState()
                controller.notifyChanged()
                return Unit
            }
            11 -> {
                val host = first as AppContainer
                // awaitReady comes before any use of the container's connection or network.
                host.awaitReady()
                val reporter = second as DiagnosticsReporter
                reporter.reportState(host.connection.recentTasks, host.connection.settings, host.network.snapshot())
                // A stored powerKilledAt above 0 is reported; a missing key also reads as 0 and is
                // skipped.
                if (host.context.getSharedPreferences("usu_engine", 0).getLong("powerKilledAt", 0L) > 0L) {
                    val killedAt = host.context.getSharedPreferences("usu_engine", 0).getLong("powerKilledAt", 0L)
                    reporter.report("powerKilled", Collections.singletonMap("at", killedAt))
                }
                return Unit
            }
            12 -> {
                val host = first as AppContainer
                // The host service is started only when the connection has pending work.
                if (host.connection.hasPendingWork()) {
                    HostServiceLauncher.start(host.context, (second as StartRequest).options, true)
                }
                return Unit
            }
            13 -> {
                (first as Connection).onHostStopped("turn", (second as HostSession).generation)
                return Unit
            }
            14 -> {
                (first as HostConnection).close()
                // Pending calls are finished with null only after the connection is closed and 15
                // seconds have passed; cancellation during the delay leaves them unfinished.
                delay(15000L)
                val calls = second as ArrayList<*>
                for (index in 0 until calls.size) {
                    (calls[index] as PendingCall).finish(null)
                }
                return Unit
            }
            15 -> {
                (first as SettingsStore).update(ValueCallback(7, second as ValueRef))
                return Unit
            }
            16 -> {
                // Suspends until cancelled. On cancellation the resource is released unless the
                // flag is set, and the exception is rethrown so cancellation still propagates.
                try {
                    awaitCancellation()
                } catch (e: Throwable) {
                    if (!(first as BooleanFlag).value) {
                        (second as Releasable).release()
                    }
                    throw e
                }
            }
            17 -> {
                // After one second, ConstraintsNotMet is sent; if the scope is cancelled during
                // the delay, nothing is sent.
                delay(1000L)
                WorkLogger.get().debug(
                    NetworkConstraintLog.TAG,
                    "NetworkRequestConstraintController didn't receive neither onCapabilitiesChanged/onLost callback, sending `ConstraintsNotMet` after 1000 ms"
                )
                (second as ProducerScope<ConstraintsState>).trySend(ConstraintsNotMet(7))
                return Unit
            }
            18 -> {
                val host = first as AppContainer
                host.awaitReady()
                val task = host.connection.findJob((second as TaskLinkRequest).taskId)
                // A missing task and a task without a link both throw LinkError with unsupported.
                val route = task?.link ?: throw LinkError(0L, "unsupported", "")
                return host.streamLinkResolver.resolveStream(route)
            }
            19 -> {
                val consumer = second as ChannelConsumer
                val remaining = (consumer.counterRef as ObjectBox).value as AtomicInteger
                // The counter must start above zero; at 0 a decrement would go negative and never
                // hit 0, so check throws IllegalStateException first.
                check(remaining.get() > 0)
                // Hands each received element to the action until the shared counter runs out.
                while (true) {
                    (consumer.scope as CoroutineScope).coroutineContext.ensureActive()
                    val action = consumer.action as suspend (Any?) -> Any?
                    val element = (consumer.channel as ReceiveChannel<Any?>).receive()
                    // receive suspends until an element arrives. The counter is decremented only
                    // after action returns, so a throwing action leaves the counter unchanged.
                    action(element)
                    // Example: starting at 3, the third handled element brings the counter to 0
                    // and the block returns.
                    if (remaining.decrementAndGet() == 0) {
                        return Unit
                    }
                }
            }
            20 -> {
                val resource = second as ScopedResource
                // release runs in finally, so it happens whether fetch returns or throws.
                try {
                    (first as TagQuery).fetch()
                } finally {
                    resource.release()
                }
                return Unit
            }
            21 -> {
                (first as UidtService).runJob(second as Sync)
                return Unit
            }
            else -> {
                (second as FlowCollector<Any?>).emit(receiver)
                return Unit
            }
        }
    }
}
