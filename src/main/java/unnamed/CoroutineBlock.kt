/*
 * Implements one suspend lambda whose caseIndex selects among many bodies: reading settings and
 * scheduling a timeout, turning a channel flow into a producer, reading and updating data-store
 * state, posting calls to a main-thread bridge, delivering events and recording traces, cleaning
 * handler replies, tracking network, layout and work constraints, and running a worker. invoke
 * calls create to copy the captured fields into a fresh instance bound to the receiver, then runs
 * invokeSuspend with Unit. invokeSuspend branches first on caseIndex, then on resumeState, which
 * tells it whether this is the first entry or a return from a stored suspension point. The fields
 * first, second and third hold the captured arguments and also keep locals across a suspension, so
 * create or invoke must run before any resume.
 */
package unnamed

import android.app.Activity
import android.app.job.JobParameters
import android.content.Intent
import android.net.NetworkRequest
import android.os.Build
import android.util.Log
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.garvonex.usu.engine.host.AdTimeoutWorker
import com.garvonex.usu.engine.host.UidtService
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.ClosedSendChannelException
import org.json.JSONObject
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.newCoroutineContext
import androidx.work.Constraints as WorkConstraints
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.NetworkType as NetworkPolicy
import androidx.work.impl.constraints.ConstraintsState.ConstraintsMet
import androidx.work.impl.constraints.ConstraintsState.ConstraintsNotMet
import androidx.work.impl.constraints.OnConstraintsStateChangedListener as ConstraintsListener
import androidx.work.impl.constraints.controllers.ConstraintController
import androidx.work.impl.model.WorkSpec
import java.util.concurrent.Executor as MainThreadExecutor
import kotlinx.coroutines.CoroutineDispatcher as BackgroundDispatcher
import kotlinx.coroutines.CoroutineStart as BufferMode

/**
 * Suspend lambda shared by several call sites: [caseIndex] selects the body that runs,
 * [resumeState] records where a suspended body continues.
 */
class CoroutineBlock(
    var first: Any?,
    var second: Any?,
    val third: Any?,
    continuation: Continuation<Any?>,
    val caseIndex: Int
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {

    /**
     * Starts at 0 for a first run and is set before each suspending call, so the next
     * invokeSuspend continues after that call. Most cases use only 0 and 1, case 3 uses 0 to 3 and
     * the fallback case uses 0 to 2; any other value reaches ErrorLog.fail and returns null.
     */
    var resumeState: Int = 0

    /**
     * Case 6 keeps kind in first, container in second and payload in third, the order that create
     * and invokeSuspend expect when they cast them back.
     */
    constructor(container: AppContainer, kind: String, payload: JSONObject, continuation: Continuation<Any?>) :
        this(kind, container, payload, continuation, 6)

    /**
     * Case 14 leaves first empty at first and later uses it to keep the RetrySettings target
     * across the settings read.
     */
    constructor(holder: SettingsHolder, container: AppContainer, continuation: Continuation<Any?>) :
        this(null, container, holder, continuation, 14)

    /**
     * Case 3 keeps the store in third; create later puts the collector it receives into first.
     */
    constructor(store: SuspendWorker, continuation: Continuation<Any?>) :
        this(null, null, store, continuation, 3)

    /**
     * Leaves first null, because the cases that use this constructor either ignore the receiver or
     * have create store it in first afterwards.
     */
    constructor(second: Any?, third: Any?, continuation: Continuation<Any?>, caseIndex: Int) :
        this(null, second, third, continuation, caseIndex)

    /**
     * Case 15 keeps the service in first, the container in second and the job parameters in third.
     */
    constructor(
        service: UidtService,
        parameters: JobParameters,
        container: AppContainer,
        continuation: Continuation<Any?>
    ) : this(service, container, parameters, continuation, 15)

    /**
     * Builds a fresh copy bound to the receiver and completion, then runs it at once until it
     * finishes or first suspends. The return value is either the body's result or the suspension
     * sentinel.
     */
    override fun invoke(receiver: Any?, completion: Any?): Any? {
        return (create(receiver, completion as Continuation<*>) as CoroutineBlock).invokeSuspend(Result.success(Unit))
    }

    /**
     * Rebuilds this block for a new run with the same captured fields. Some cases store the
     * receiver, while the typed cases rebuild through their own constructors, and those casts
     * throw ClassCastException if a field holds the wrong type. An unknown caseIndex becomes case
     * 18.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        when (caseIndex) {
            // In these cases the receiver, a scope, producer or collector, goes into first, where
            // invokeSuspend reads it on the first entry.
            0, 1, 4, 9, 10, 11, 16 -> {
                val block = CoroutineBlock(second, third, continuation, caseIndex)
                block.first = value
                return block
            }
            // These bodies never read the receiver, so it is dropped and first stays null.
            2, 7, 8 -> return CoroutineBlock(second, third, continuation, caseIndex)
            3 -> {
                val block = CoroutineBlock(third as SuspendWorker, continuation)
                block.first = value
                return block
            }
            // These cases carry all three captured fields unchanged and ignore the receiver.
            5, 12, 13, 17 -> return CoroutineBlock(first, second, third, continuation, caseIndex)
            6 -> return CoroutineBlock(second as AppContainer, first as String, third as JSONObject, continuation)
            14 -> return CoroutineBlock(third as SettingsHolder, second as AppContainer, continuation)
            15 -> return CoroutineBlock(first as UidtService, third as JobParameters, second as AppContainer, continuation)
            else -> return CoroutineBlock(first, second, third, continuation, 18)
        }
    }

    /**
     * Each branch follows the same pattern. On resumeState 0 it saves what it needs into fields,
     * sets resumeState, then makes the suspending call and returns the sentinel if that call
     * suspended. On resumption it reads the call's value or exception from result.getOrThrow() and
     * continues.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // The sentinel is compared by identity (===) with what each call returns, to tell
        // "suspended" apart from a real value.
        val suspended = SuspendIntrinsics.getCOROUTINE_SUSPENDED()
        when (caseIndex) {
            0 -> {
                // The scope is read on every entry, but it only matters on the first one, where it
                // is put back into first before the read suspends.
                val scope = first as CoroutineScope
                val outcome: Result<Long>
                if (resumeState != 0) {
                    if (resumeState != 1) {
                        ErrorLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // A failed settings read shows up here as an exception from getOrThrow. It is
                    // turned into a failure Result rather than thrown.
                    outcome = try {
                        Result.success((result.getOrThrow() as Number).toLong())
                    } catch (e: Throwable) {
                        Result.failure(e)
                    }
                } else {
                    val container = second as AppContainer
                    // The read runs on the settings store's own dispatcher. Any exception,
                    // including one thrown before suspending, becomes a failure Result.
                    outcome = try {
                        val store = container.settingsStore
                        first = scope
                        resumeState = 1
                        val loaded = CoroutineUtils.withContext(store.dispatcher, SettingsStoreRead(0, store, null), this)
                        if (loaded === suspended) return suspended
                        Result.success((loaded as Number).toLong())
                    } catch (e: Throwable) {
                        Result.failure(e)
                    }
                }
                // A failed read yields 0 through getOrDefault. For example, a value of 30000
                // schedules a timeout with 30000, while 0, a negative value or a failure schedules
                // nothing.
                val delayMs = outcome.getOrDefault(0L)
                if (delayMs > 0L) {
                    val worker = third as AdTimeoutWorker
                    // runCatching swallows any exception from scheduling, so this body still
                    // returns Unit.
                    runCatching { TimeoutScheduler.schedule(worker.appContext, delayMs) }
                }
                return Unit
            }
            1 -> {
                // Cast on every entry, but only used on the first one, to build the producer's
                // context; first is cleared before suspending.
                val scope = first as CoroutineScope
                if (resumeState != 0) {
                    if (resumeState != 1) {
                        ErrorLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    val collector = second as FlowCollector
                    val token = third as ChannelFlowSource
                    val context = token.context
                    val requested = token.capacity
                    // A requested capacity of -3 is passed on as -2, and any other value, for
                    // example 64, goes through unchanged.
                    val capacity = if (requested == -3) -2 else requested
                    val overflow = token.overflow
                    val mode = BufferMode.ATOMIC
                    val producerBlock = SuspendLambdaState(token, null, 2)
                    val channel = ChannelFactory.create(capacity, overflow, 4)
                    val producerContext = scope.newCoroutineContext(context)
                    // The producer combines the scope's context with the token's context and
                    // writes into the channel just created.
                    val producer = ProducerCoroutine(producerContext, channel)
                    // The producer is started before emitAll runs, so the collector reads from a
                    // channel that a running coroutine is already filling.
                    producer.start(mode, producer, producerBlock)
                    first = null
                    resumeState = 1
                    val sent = (suspend { collector.emitAll(producer) }).startCoroutineUninterceptedOrReturn(this)
                    // Any result that is not the sentinel collapses to Unit. The body only returns
                    // early when emitAll actually suspended.
                    if ((if (sent !== SuspendIntrinsics.getCOROUTINE_SUSPENDED()) Unit else sent) === suspended) return suspended
                }
                return Unit
            }
            2 -> {
                val ref: StateRef
                val loaded: Any?
                if (resumeState != 0) {
                    if (resumeState != 1) {
                        ErrorLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // On resumption the target comes back from first, where it was saved before
                    // the load suspended.
                    ref = first as StateRef
                    loaded = result.getOrThrow()
                } else {
                    ref = second as StateRef
                    val source = third as DataCore
                    // The reference is kept in first because second is not read again after a
                    // suspension.
                    first = ref
                    resumeState = 1
                    loaded = (suspend { source.load() }).startCoroutineUninterceptedOrReturn(this)
                    if (loaded === suspended) return suspended
                }
                // The loaded value, or whatever load returned directly without suspending, is
                // stored whole into the reference.
                ref.value = loaded
                return Unit
            }
            3 -> {
                // Reads the current state, emits its value if it is a RetryState, then collects
                // the chain of later states into the same collector. resumeState 1 means the read
                // has finished, 2 that the first emit has finished and 3 that collecting has
                // finished.
                val store = third as SuspendWorker
                val collector: FlowCollector
                val current: DataState
                // Collecting is the last step, so resuming here only rethrows any failure and then
                // ends.
                if (resumeState == 3) {
                    result.getOrThrow()
                    return Unit
                } else if (resumeState == 2) {
                    current = second as RetryState
                    collector = first as FlowCollector
                    result.getOrThrow()
                } else {
                    val loaded: Any?
                    if (resumeState == 1) {
                        collector = first as FlowCollector
                        loaded = result.getOrThrow()
                    } else if (resumeState == 0) {
                        collector = first as FlowCollector
                        first = collector
                        resumeState = 1
                        // The current state is read on the store's scope context and saved in
                        // first, so the collector survives a suspension.
                        loaded = CoroutineUtils.withContext(store.scope.coroutineContext, StoreBlock(store, null, 2), this)
                        if (loaded === suspended) return suspended
                    } else {
                        ErrorLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    val loadedState = loaded as DataState
                    // Only a RetryState goes on to be emitted. A FailedState rethrows its stored
                    // error, a FinalState ends without emitting, and an UninitializedState or
                    // PendingOpValue reaches ErrorLog.fail and returns null.
                    if (loadedState !is RetryState) {
                        if (loadedState is UninitializedState) {
                            ErrorLog.fail("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                            return null
                        }
                        if (loadedState is FailedState) throw loadedState.error
                        if (loadedState is FinalState) return Unit
                        // Every state type has been checked by this point, so any other DataState
                        // raises NoWhenBranchMatchedException.
                        if (loadedState !is PendingOpValue) throw NoWhenBranchMatchedException()
                        ErrorLog.fail("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                        return null
                    }
                    current = loadedState
                    first = collector
                    second = loadedState
                    resumeState = 2
                    // The value already read goes to the collector first, before the flow of later
                    // cache states is subscribed.
                    if (CoroutineUtils.emit(collector, loadedState.value, this) === suspended) return suspended
                }
                // Builds the chain from the cache's state flow: a load block, a value block and a
                // block seeded with the current state. Each is joined by FlowOperator with its own
                // mode number, passed through SwitchFlow, and ends with a completion block bound
                // to the store.
                val states = store.cache.states
                val loadBlock = StoreBlock(store, null, 0)
                val withStates = FlowOperator(loadBlock, 1, states)
                val valueBlock = ValueBlock(2, null, 0)
                val withValues = FlowOperator(withStates, 4, valueBlock)
                val currentBlock = TaskBlock(current, null, 0)
                val withCurrent = FlowOperator(withValues, 3, currentBlock)
                val source = SwitchFlow(0, withCurrent)
                val completionBlock = CompletionBlock(store, null)
                val chained = FlowOperator(source, 0, completionBlock)
                // The saved locals are cleared before the final suspension, since nothing after
                // the collect reads them.
                first = null
                second = null
                resumeState = 3
                // A ThrowingCollector rethrows its stored error instead of being collected into.
                if (collector is ThrowingCollector) throw collector.error
                val collected = CoroutineUtils.collect(chained, collector, this)
                if ((if (collected !== SuspendIntrinsics.getCOROUTINE_SUSPENDED()) Unit else collected) === suspended) return suspended
                return Unit
            }
            4 -> {
                val store = second as SuspendWorker
                if (resumeState != 0) {
                    // On resumption the value from the acknowledgement ticket is returned as the
                    // result of the whole update.
                    if (resumeState == 1) return result.getOrThrow()
                    ErrorLog.fail("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                val scope = first as CoroutineScope
                val ack = Sync.createTicket()
                val currentState = store.cache.current()
                // Example: a RetryState with version 5 is sent as PendingOpValue(5), while any
                // other current state is sent as it is.
                val lastState = if (currentState is RetryState) PendingOpValue(currentState.version) else currentState
                val message = UpdateRequest(third as suspend (Any?) -> Any?, ack, lastState, scope.coroutineContext)
                val actor = store.writeActor
                val sendResult = (actor.messageQueue as Channel).send(message)
                // A send to a closed channel rethrows the close cause, or a
                // ClosedSendChannelException when the channel was closed without one.
                if (sendResult is ClosedSend) {
                    throw sendResult.cause ?: ClosedSendChannelException("Channel was closed normally")
                }
                // Any send result other than Closed counts as accepted into the actor's queue.
                if (sendResult !is Closed) {
                    // The first queued message starts the consumer.
                    if (((actor.remainingMessages as AtomicCounter).count as AtomicInteger).getAndIncrement() == 0) {
                        // Only the caller that moves the counter from 0 launches the consumer, so
                        // several updates sent at once start it only once.
                        CoroutineUtils.launch(actor.scope as CoroutineScope, null, null, SuspendLambdaState(actor, null, 19), 3)
                    }
                    resumeState = 1
                    // The ack.await() result, or the sentinel, is returned straight away, so
                    // resuming at state 1 hands back the awaited value.
                    return (suspend { ack.await() }).startCoroutineUninterceptedOrReturn(this)
                } else {
                    // A Closed result reaches ErrorLog.fail, and this branch then returns null.
                    ErrorLog.fail("Check failed.")
                }
                return null
            }
            5 -> {
                if (resumeState != 0) {
                    // The value that BridgeCallRunnable resumed the call with becomes the result
                    // of this block.
                    if (resumeState == 1) return result.getOrThrow()
                    ErrorLog.fail("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                val bridge = first as MainThreadBridge
                val name = second as String
                val arguments = third as Map<*, *>
                resumeState = 1
                // The continuation is intercepted, so resuming the call from the handler's thread
                // dispatches back through this coroutine's dispatcher.
                val call = CancellableContinuationImpl(1, ContinuationIntrinsics.intercepted(this))
                // Cancellability is set up before the runnable is posted, so the call can be
                // cancelled while it waits on the handler.
                call.initCancellability()
                bridge.handler.post(BridgeCallRunnable(bridge, call, name, arguments))
                // getResult returns the sentinel while the posted runnable has not resumed the
                // call, or the value if it already has.
                return call.getResult()
            }
            6 -> {
                val payload = third as JSONObject
                val kind = first as String
                val container = second as AppContainer
                val response: Any?
                if (resumeState != 0) {
                    if (resumeState != 1) {
                        ErrorLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // On resumption the delivery outcome comes in through result; the captured
                    // kind and payload are still in the fields.
                    response = result.getOrThrow()
                } else {
                    val client = container.client
                    resumeState = 1
                    // Sends through the container's client with retries. kind and payload stay in
                    // first and third for the trace record below.
                    response = (suspend { client.sendWithRetry(kind, payload) }).startCoroutineUninterceptedOrReturn(this)
                    if (response === suspended) return suspended
                }
                val outcome = response as DeliveryResult
                // optString gives an empty string for a missing key, so payloads without "attempt"
                // skip the trace record.
                val attempt = payload.optString("attempt")
                if (attempt.length > 0) {
                    val attempts = outcome.attempts
                    val succeeded = outcome.succeeded
                    // Records only when the delivery needed retries or failed. Example: 1
                    // successful attempt records nothing, 3 attempts ending in success record code
                    // "late", 1 failed attempt records "lost", and 0 attempts records nothing.
                    if (attempts > 0 && (attempts > 1 || !succeeded)) {
                        val recorder = container.traceLog
                        val okParam = QueryParam("ok", succeeded)
                        val code = if (succeeded) "late" else "lost"
                        val codeParam = QueryParam("code", code)
                        val kindParam = QueryParam("kind", kind)
                        val countParam = QueryParam("n", outcome.attempts)
                        val status = outcome.status
                        var number: Number? = null
                        // A status of 0 or below is sent as a null "status" parameter rather than
                        // as the number.
                        if (status > 0) number = status
                        val map = CollectionUtils.mapOf(okParam, codeParam, kindParam, countParam, QueryParam("status", number))
                        // The "attempt" value is passed as the record's first argument, together
                        // with "record", the parameter map and 0L.
                        recorder.tryRecord(attempt, "record", map, 0L)
                    }
                }
                return Unit
            }
            7 -> {
                val target: RetrySettings
                val loaded: Any?
                if (resumeState != 0) {
                    if (resumeState != 1) {
                        ErrorLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // The settings target comes back from first after the read resumes.
                    target = first as RetrySettings
                    loaded = result.getOrThrow()
                } else {
                    target = second as RetrySettings
                    val store = third as SettingsStore
                    first = target
                    resumeState = 1
                    // Reads the retry count through SettingsStoreRead with code 5, on the store's
                    // dispatcher.
                    loaded = CoroutineUtils.withContext(store.dispatcher, SettingsStoreRead(5, store, null), this)
                    if (loaded === suspended) return suspended
                }
                // The result is converted through Number, so a Long result is truncated by toInt.
                target.retryCount = (loaded as Number).toInt()
                return Unit
            }
            8 -> {
                val response: Any?
                if (resumeState != 0) {
                    if (resumeState != 1) {
                        ErrorLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    response = result.getOrThrow()
                } else {
                    val registry = second as HandlerRegistry
                    val stats = third as HandlerCall
                    val command = stats.command
                    val payload = stats.payload
                    resumeState = 1
                    // The registry may suspend, and its reply then comes back through result on
                    // resumption.
                    response = registry.dispatch(command, payload, this)
                    if (response === suspended) return suspended
                }
                // A reply that is null or not a map becomes the no_handler error map.
                val raw = response as? Map<*, *>
                if (raw == null) {
                    return Collections.singletonMap("err", "no_handler")
                }
                // Keep only the recognised fields of the handler's reply.
                val sanitized = LinkedHashMap<String, Any>()
                val status = raw["st"] as? Number
                if (status != null) {
                    // A number of any kind is stored as an Int, so 200.7 becomes 200.
                    sanitized["st"] = status.toInt()
                }
                val kind = raw["kind"] as? String
                if (kind != null && EngineStatsJson.VALID_KINDS.contains(kind)) {
                    sanitized["kind"] = kind
                }
                val elapsed = raw["ms"] as? Number
                if (elapsed != null) {
                    sanitized["ms"] = elapsed.toLong()
                }
                val error = raw["err"] as? String
                if (error != null) {
                    // The error text is trimmed and lowercased before the pattern check. For
                    // example, " Timeout " is stored as "timeout", but only if ERROR_PATTERN
                    // matches that whole string.
                    val normalized = error.trim().lowercase(Locale.ROOT)
                    if (EngineStatsJson.ERROR_PATTERN.matches(normalized)) {
                        sanitized["err"] = normalized
                    }
                }
                val via = raw["via"] as? String
                if (via != null && EngineStatsJson.VALID_VIA.contains(via)) {
                    sanitized["via"] = via
                }
                // When every field has been dropped, the reply counts as missing. For example,
                // {"foo": 1} gives {"err": "no_handler"}.
                return if (sanitized.isEmpty()) Collections.singletonMap("err", "no_handler") else sanitized
            }
            9 -> {
                // Runs the captured block and settles the completer: set on success, setCancelled
                // on CancellationException, and setException on any other Throwable.
                val completer = third as CallbackToFutureAdapter.Completer<Any?>
                if (resumeState != 0 && resumeState != 1) {
                    ErrorLog.fail("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                // The scope is only needed to start the block; on resumption first is not read.
                val scope = if (resumeState == 0) first as CoroutineScope else null
                try {
                    val value: Any?
                    if (resumeState == 1) {
                        // A failure from the resumed block is rethrown here, so it reaches the
                        // same catch clauses as a failure thrown directly.
                        value = result.getOrThrow()
                    } else {
                        val block = second as Function2<Any?, Any?, Any?>
                        resumeState = 1
                        value = block.invoke(scope, this)
                        if (value === suspended) return suspended
                    }
                    completer.set(value)
                } catch (e: CancellationException) {
                    completer.setCancelled()
                } catch (e: Throwable) {
                    completer.setException(e)
                }
                return Unit
            }
            10 -> {
                if (resumeState != 0) {
                    if (resumeState != 1) {
                        ErrorLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // This resumes only after awaitClose, which finishes when the producer's
                    // channel is closed.
                    result.getOrThrow()
                    return Unit
                }
                val producer = first as ProducerCoroutine
                // An explicit network request from the constraints takes priority; otherwise one
                // is built from the required network type.
                var request: NetworkRequest? = (second as WorkConstraints).requiredNetworkRequest
                if (request == null) {
                    val networkType = (second as WorkConstraints).requiredNetworkType
                    // NOT_REQUIRED leaves the request null, and the channel is then closed below
                    // without emitting anything.
                    if (networkType == NetworkPolicy.NOT_REQUIRED) {
                        request = null
                    } else {
                        // Every built request starts with the same two added and two removed
                        // capability constants before any extra is added for the network type.
                        var builder = NetworkRequest.Builder().addCapability(12)
                            .addCapability(16).removeCapability(15).removeCapability(13)
                        // On API 30 and above, TEMPORARILY_UNMETERED adds one capability and skips
                        // the ordinal switch.
                        request = if (Build.VERSION.SDK_INT >= 30 && networkType == NetworkPolicy.TEMPORARILY_UNMETERED) {
                            builder.addCapability(25).build()
                        } else {
                            // Goes by the enum ordinal, so reordering NetworkPolicy would change
                            // which requirement each branch adds; any other ordinal keeps only the
                            // base capabilities.
                            when (networkType.ordinal) {
                                2 -> builder = builder.addCapability(11)
                                3 -> builder = builder.addCapability(18)
                                4 -> builder = builder.addTransportType(0)
                            }
                            builder.build()
                        }
                    }
                }
                if (request == null) {
                    // Closing with no cause ends the flow normally, so a collector sees completion
                    // rather than an error.
                    producer.channel.close(null)
                    return Unit
                }
                val networkRequest: NetworkRequest = request
                val controller = third as NetworkConstraintController
                // A job is launched in the producer's scope alongside the callback setup; onState
                // passes each constraint state to the producer.
                val job = CoroutineUtils.launch(producer, null, null, SuspendLambdaState(controller, producer, null, 17), 3)
                val onState = LambdaCallback(job, 7, producer)
                val unregister: DisposeAction
                if (Build.VERSION.SDK_INT >= 30) {
                    // One shared default-network callback serves every request.
                    val shared = SharedNetworkCallback.INSTANCE
                    val manager = controller.connectivityManager
                    // The lock makes checking for an empty map, registering the shared callback
                    // and adding this request one step with respect to other registrations and
                    // unregistrations.
                    unregister = synchronized(SharedNetworkCallback.lock) {
                        val requests = SharedNetworkCallback.requests
                        // Only the first request registers the shared default-network callback
                        // with the system.
                        if (requests.isEmpty()) {
                            Logger.get().debug(NetworkConstraintLog.TAG,
                                "NetworkRequestConstraintController register shared callback")
                            try {
                                manager.registerDefaultNetworkCallback(shared)
                            } catch (e: SecurityException) {
                                Logger.get().error(NetworkConstraintLog.TAG,
                                    "NetworkRequestConstraintController couldn't register callback", e)
                                onState.invoke(ConstraintsNotMet(7))
                                // On a SecurityException the request is reported as not met and is
                                // not added to the map. The returned unregister action belongs to
                                // this case.
                                return@synchronized EmptyUnregister(0)
                            }
                        } else if (SharedNetworkCallback.capabilitiesReceived && SharedNetworkCallback.lastBlocked != null) {
                            Logger.get().debug(NetworkConstraintLog.TAG,
                                "NetworkRequestConstraintController send initial capabilities")
                            val capabilities = SharedNetworkCallback.lastCapabilities
                            val blocked = SharedNetworkCallback.lastBlocked!!
                            // The constraint counts as met only when the network is not blocked
                            // and the last capabilities satisfy this request.
                            onState.invoke(
                                if (!blocked && networkRequest.canBeSatisfiedBy(capabilities)) ConstraintsMet
                                else ConstraintsNotMet(7)
                            )
                        }
                        // Requests are keyed by their callback, so the shared callback can check
                        // each request and UnregisterAction can remove this one.
                        requests.put(onState, networkRequest)
                        UnregisterAction(onState, 9, manager)
                    }
                } else {
                    val manager = controller.connectivityManager
                    val networkCallback = RequestCallback(onState)
                    // Records whether registration succeeded, and is handed to the cleanup action.
                    val registered = BooleanRef()
                    try {
                        Logger.get().debug(NetworkConstraintLog.TAG, "NetworkRequestConstraintController register callback")
                        manager.registerNetworkCallback(networkRequest, networkCallback)
                        registered.value = true
                    } catch (e: SecurityException) {
                        Logger.get().error(NetworkConstraintLog.TAG,
                            "NetworkRequestConstraintController couldn't register callback", e)
                        onState.invoke(ConstraintsNotMet(7))
                    } catch (e: RuntimeException) {
                        // Only an exception whose class name ends in TooManyRequestsException is
                        // handled; any other RuntimeException is rethrown.
                        if (!e.javaClass.name.endsWith("TooManyRequestsException")) {
                            throw e
                        }
                        val logger = Logger.get()
                        val tag = NetworkConstraintLog.TAG
                        // The debug log is written only when the logger's minimum level is 3 or
                        // lower, but the not-met state is reported either way.
                        if (logger.minLevel <= 3) {
                            Log.d(tag, "NetworkRequestConstraintController couldn't register callback", e)
                        }
                        onState.invoke(ConstraintsNotMet(7))
                    }
                    unregister = CallbackCleanup(registered, manager, networkCallback, 2)
                }
                // awaitClose keeps this coroutine suspended until the producer's channel closes,
                // then runs the unregister action.
                val onClose = DisposeBlock(1, unregister)
                resumeState = 1
                if (ProduceUtils.awaitClose(producer, onClose, this) === suspended) return suspended
                return Unit
            }
            11 -> {
                val deferred: CompletableDeferred<Any?>
                val outcome: Result<Any?>
                if (resumeState != 0) {
                    if (resumeState != 1) {
                        ErrorLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    deferred = first as CompletableDeferred<Any?>
                    // On resumption the block's outcome, success or failure, is taken from result
                    // as it is.
                    outcome = result
                } else {
                    val scope = first as CoroutineScope
                    deferred = second as CompletableDeferred<Any?>
                    val block = third as Function2<Any?, Any?, Any?>
                    // Any Throwable from the block, cancellation included, is caught and turned
                    // into a failure that completes the deferred exceptionally.
                    outcome = try {
                        first = deferred
                        resumeState = 1
                        val value = block.invoke(scope, this)
                        if (value === suspended) return suspended
                        Result.success(value)
                    } catch (e: Throwable) {
                        Result.failure(e)
                    }
                }
                // The deferred is completed with the value on success, or completed exceptionally
                // with the error.
                val error = outcome.exceptionOrNull()
                if (error == null) {
                    deferred.complete(outcome.getOrNull())
                } else {
                    deferred.completeExceptionally(error)
                }
                return Unit
            }
            12 -> {
                val callback = second as (Any?) -> Any?
                val launcher = first as ShareHandler
                if (resumeState != 0 && resumeState != 1) {
                    ErrorLog.fail("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                try {
                    val intent: Any?
                    if (resumeState == 1) {
                        // The Intent built on the background dispatcher comes back through result
                        // on resumption.
                        intent = result.getOrThrow()
                    } else {
                        val dispatcher = launcher.dispatcher as BackgroundDispatcher
                        val block = TaskBlock(launcher, third as Map<*, *>, null, 7)
                        resumeState = 1
                        // TaskBlock with code 7 builds the Intent from the launcher and the
                        // captured map off the calling thread.
                        intent = CoroutineUtils.withContext(dispatcher, block, this)
                        if (intent === suspended) return suspended
                    }
                    // The callback receives success only after launch returns without throwing.
                    launcher.launch(intent as Intent)
                    callback.invoke(Result.success(Unit))
                } catch (e: CancellationException) {
                    // Cancellation is rethrown rather than passed to the callback, so it cancels
                    // this coroutine as usual.
                    throw e
                } catch (e: Throwable) {
                    callback.invoke(Result.failure<Unit>(e))
                }
                return Unit
            }
            13 -> {
                val store = first as SettingsRepository
                if (resumeState != 0) {
                    if (resumeState != 1) {
                        ErrorLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    // The encoded list is stored after a fixed string prefix, so any code that
                    // reads this key has to remove that prefix before decoding.
                    val value = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu".plus(store.listEncoder.encode(second as List<*>))
                    val key = third as String
                    resumeState = 1
                    // The write may suspend; on resumption only a failure is checked, through
                    // getOrThrow.
                    if (store.setString(key, value, this) === suspended) return suspended
                }
                return Unit
            }
            14 -> {
                val target: RetrySettings
                val loaded: Any?
                if (resumeState != 0) {
                    if (resumeState != 1) {
                        ErrorLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    target = first as RetrySettings
                    loaded = result.getOrThrow()
                } else {
                    // Unlike case 7, the target and the store are found through the holder and
                    // container rather than captured directly.
                    target = (third as SettingsHolder).retrySettings
                    val store = (second as AppContainer).settingsStore
                    first = target
                    resumeState = 1
                    loaded = CoroutineUtils.withContext(store.dispatcher, SettingsStoreRead(5, store, null), this)
                    if (loaded === suspended) return suspended
                }
                // As in case 7, the count read from settings is narrowed with toInt.
                target.retryCount = (loaded as Number).toInt()
                return Unit
            }
            15 -> {
                if (resumeState != 0) {
                    if (resumeState != 1) {
                        ErrorLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    val service = first as UidtService
                    val parameters = third as JobParameters
                    val container = second as AppContainer
                    resumeState = 1
                    // The service's reportTraffic runs in this coroutine, and its result is
                    // discarded.
                    if ((suspend { service.reportTraffic(parameters, container) }).startCoroutineUninterceptedOrReturn(this) === suspended) return suspended
                }
                return Unit
            }
            16 -> {
                val tracker = second as LayoutTracker
                if (resumeState != 0) {
                    if (resumeState != 1) {
                        ErrorLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    val producer = first as ProducerCoroutine
                    // The consumer forwards each layout change into the producer's channel.
                    val consumer = LayoutConsumer(1, producer)
                    (tracker.backend as LayoutBackend).registerLayoutChangeCallback(third as Activity, DirectExecutor(2), consumer)
                    // This object unregisters the same consumer from the tracker once the channel
                    // closes.
                    val unregister = LayoutUnregister(tracker, consumer)
                    resumeState = 1
                    if (ProduceUtils.awaitClose(producer, unregister, this) === suspended) return suspended
                }
                return Unit
            }
            17 -> {
                val spec = second as WorkSpec
                if (resumeState != 0) {
                    if (resumeState != 1) {
                        ErrorLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    val tracker = first as ConstraintsTracker
                    val controllers = tracker.controllers
                    val matching = ArrayList<Any?>()
                    // Only controllers that report a constraint for this spec are tracked. If none
                    // match, an empty array of flows is combined.
                    for (controller in controllers) {
                        if ((controller as ConstraintController).hasConstraint(spec)) matching.add(controller)
                    }
                    val flows = ArrayList<Flow>(IterableUtils.sizeOrDefault(matching))
                    for (controller in matching) {
                        flows.add((controller as ConstraintController).track(spec.constraints))
                    }
                    val flowArray = ListOps.toList(flows).toTypedArray()
                    // The per-controller flows are merged through SwitchFlow mode 3, and repeated
                    // equal states are filtered out before the listener sees them.
                    val combined = CoroutineUtils.distinctUntilChanged(SwitchFlow(3, flowArray))
                    // The forwarder passes each combined state to the listener together with this
                    // spec.
                    val forwarder = StateForwarder(third as ConstraintsListener, 3, spec)
                    resumeState = 1
                    // Collecting runs until it is cancelled or the combined flow completes.
                    if (CoroutineUtils.collect(combined, forwarder, this) === suspended) return suspended
                }
                return Unit
            }
            else -> {
                val worker = second as ListenableWorker
                val wrapper = first as WorkerWrapper
                val workSpec = wrapper.workSpec
                if (resumeState != 0) {
                    if (resumeState != 1) {
                        // State 2 means the worker's future has finished, and its result is
                        // returned directly.
                        if (resumeState == 2) return result.getOrThrow()
                        ErrorLog.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // State 1 resumes after the foreground-info step, whose result is discarded
                    // before the work starts.
                    result.getOrThrow()
                } else {
                    val appContext = wrapper.appContext
                    val updater = third as ForegroundUpdater
                    val taskExecutor = wrapper.taskExecutor
                    resumeState = 1
                    var foreground: Any?
                    // Expedited work on older releases has to set up its foreground info first.
                    if (workSpec.expedited && Build.VERSION.SDK_INT < 31) {
                        // The foreground step runs on the task executor's main-thread executor,
                        // wrapped as a coroutine dispatcher.
                        val executor = taskExecutor.mainThreadExecutor as MainThreadExecutor
                        foreground = CoroutineUtils.withContext(
                            DispatcherUtils.asCoroutineDispatcher(executor),
                            ForegroundInfoBlock(worker, workSpec, updater, appContext, null, 7),
                            this
                        )
                        // A non-sentinel result is replaced by Unit, so only a real suspension
                        // makes the block return early.
                        if (foreground !== SuspendIntrinsics.getCOROUTINE_SUSPENDED()) {
                            foreground = Unit
                        }
                    } else {
                        foreground = Unit
                    }
                    if (foreground === suspended) return suspended
                }
                Logger.get().debug(WorkerRunner.TAG, "Starting work for " + workSpec.workerClassName)
                // startWork is called after any foreground setup has finished, and resumeState 2
                // is set before waiting so the next entry returns the result.
                val future = worker.startWork()
                resumeState = 2
                // awaitResult returns the worker's result, or the sentinel if it has to wait for
                // the future.
                return WorkerRunner.awaitResult(future, worker, this)
            }
        }
    }
}
