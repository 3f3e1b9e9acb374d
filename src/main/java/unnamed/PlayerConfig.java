/*
 * Gathers the engine's collaborators from the constructor into final fields, alongside timing and
 * retry values that are the same in every instance. Two helpers, defaultProducer and
 * defaultDelayer, are built here instead of being passed in. Readers take all parts straight from
 * the public fields.
 */
package unnamed;

import kotlinx.coroutines.CoroutineScope;

/**
 * Engine dependencies plus fixed timing values. Only storage, connectivity, scheduler and
 * eventSink are null-checked. It is the DownloadEngine that ProcessStateHandler kind 0 builds; the
 * job store (Connection) takes its parts and values from it.
 */
public final class PlayerConfig {
    public final StatsRegistry storage;
    public final StreamLinkResolver connectivity;
    public final FileStore scheduler;
    public final EngineClock indexedLambda;
    public final PageFailLogger listener;
    public final ActionLambda firstAction;
    public final LinkSuspendLambda firstValue;
    public final LinkSuspendLambda secondValue;
    public final ActionLambda secondAction;
    public final ActionLambda thirdAction;
    public final CoroutineScope triFunction;
    public final Delayer delayer;
    public final IndexedLambda defaultProducer;
    public final DelayStep defaultDelayer;
    public final ActionLambda producer;
    /**
     * Set to constants in the constructor, never from arguments, so every config carries the same
     * numbers.
     */
    public final long connectTimeoutMs;
    public final long readTimeoutMs;
    public final long callTimeoutMs;
    public final long stallTimeoutMs;
    public final int maxAttempts;
    public final long hostCooldownMs;
    public final long idleTimeoutMs;
    public final long linkTtlMs;
    public final long blockWindowMs;
    public final long retryDelayMs;
    public final long progressIntervalMs;
    public final PageFailLogger secondListener;
    public final HostLimiter backoff;
    public final boolean enabled;
    public final StartupSuspend bufferLimiter;
    public final LinkSuspendLambda thirdValue;
    public final PageFailLogger thirdListener;
    public final ActionLambda secondProducer;
    public final ActionLambda thirdProducer;
    public final ActionLambda fourthProducer;
    public final MediaFileStore jobTracker;
    public final ActionLambda fifthProducer;
    public final MemoryBudget eventSink;
    public final ScratchState usageStats;

    public PlayerConfig(StatsRegistry storage, StreamLinkResolver connectivity, FileStore scheduler, EngineClock indexedLambda,
            PageFailLogger listener, ActionLambda firstAction, LinkSuspendLambda firstValue, LinkSuspendLambda secondValue,
            ActionLambda secondAction, ActionLambda thirdAction, CoroutineScope triFunction, Delayer delayer,
            ActionLambda producer, PageFailLogger secondListener, HostLimiter backoff, StartupSuspend bufferLimiter,
            LinkSuspendLambda thirdValue, PageFailLogger thirdListener, ActionLambda secondProducer,
            ActionLambda thirdProducer, ActionLambda fourthProducer, MediaFileStore jobTracker,
            ActionLambda fifthProducer, MemoryBudget eventSink, ScratchState usageStats) {
        // Built fresh per config, so separate configs never share these default objects.
        IndexedLambda defaultProducer = new IndexedLambda(24);
        DelayStep defaultDelayer = new DelayStep(2, null, 1);
        // getClass on a null reference throws NullPointerException, so a null storage,
        // connectivity, scheduler or eventSink stops construction before any field is assigned.
        // All other arguments may be null.
        storage.getClass();
        connectivity.getClass();
        scheduler.getClass();
        eventSink.getClass();
        this.storage = storage;
        this.connectivity = connectivity;
        this.scheduler = scheduler;
        this.indexedLambda = indexedLambda;
        this.listener = listener;
        this.firstAction = firstAction;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.secondAction = secondAction;
        this.thirdAction = thirdAction;
        this.triFunction = triFunction;
        this.delayer = delayer;
        this.defaultProducer = defaultProducer;
        this.defaultDelayer = defaultDelayer;
        this.producer = producer;
        // Fixed timing values in milliseconds.
        this.connectTimeoutMs = 20000L;
        this.readTimeoutMs = 10000L;
        this.callTimeoutMs = 15000L;
        // 150000 ms is two and a half minutes.
        this.stallTimeoutMs = 150000L;
        // A count of attempts, not a time.
        this.maxAttempts = 5;
        // hostCooldownMs and blockWindowMs are both 180000 ms, three minutes.
        this.hostCooldownMs = 180000L;
        this.idleTimeoutMs = 45000L;
        // 600000 ms is ten minutes.
        this.linkTtlMs = 600000L;
        this.blockWindowMs = 180000L;
        this.retryDelayMs = 3000L;
        this.progressIntervalMs = 500L;
        this.secondListener = secondListener;
        this.backoff = backoff;
        // Always true; no argument can turn it off.
        this.enabled = true;
        this.bufferLimiter = bufferLimiter;
        this.thirdValue = thirdValue;
        this.thirdListener = thirdListener;
        this.secondProducer = secondProducer;
        this.thirdProducer = thirdProducer;
        this.fourthProducer = fourthProducer;
        this.jobTracker = jobTracker;
        this.fifthProducer = fifthProducer;
        this.eventSink = eventSink;
        this.usageStats = usageStats;
    }
}
