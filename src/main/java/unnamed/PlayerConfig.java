package unnamed;

/**
 * Engine dependencies plus fixed timing values. Only storage, connectivity, scheduler and
 * eventSink are null-checked.
 */
public final class PlayerConfig {
    public final Storage storage;
    public final Connectivity connectivity;
    public final Scheduler scheduler;
    public final IndexedLambda indexedLambda;
    public final ListenerLambda listener;
    public final ActionLambda firstAction;
    public final ValueLambda firstValue;
    public final ValueLambda secondValue;
    public final ActionLambda secondAction;
    public final ActionLambda thirdAction;
    public final TriFunction triFunction;
    public final Delayer delayer;
    public final Producer defaultProducer;
    public final Delayer defaultDelayer;
    public final Producer producer;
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
    public final ListenerLambda secondListener;
    public final Backoff backoff;
    public final boolean enabled;
    public final BufferLimiter bufferLimiter;
    public final ValueLambda thirdValue;
    public final ListenerLambda thirdListener;
    public final Producer secondProducer;
    public final Producer thirdProducer;
    public final Producer fourthProducer;
    public final JobTracker jobTracker;
    public final Producer fifthProducer;
    public final EventSink eventSink;
    public final UsageStats usageStats;

    public PlayerConfig(Storage storage, Connectivity connectivity, Scheduler scheduler, IndexedLambda indexedLambda,
            ListenerLambda listener, ActionLambda firstAction, ValueLambda firstValue, ValueLambda secondValue,
            ActionLambda secondAction, ActionLambda thirdAction, TriFunction triFunction, Delayer delayer,
            ActionLambda producer, ListenerLambda secondListener, Backoff backoff, LimiterLambda bufferLimiter,
            ValueLambda thirdValue, ListenerLambda thirdListener, ActionLambda secondProducer,
            ActionLambda thirdProducer, ActionLambda fourthProducer, JobTracker jobTracker,
            ActionLambda fifthProducer, EventSink eventSink, UsageStats usageStats) {
        // The default producer and delayer are built here on every construction, regardless of the
        // arguments.
        IndexedLambda defaultProducer = new IndexedLambda(24);
        DelayLambda defaultDelayer = new DelayLambda(2, null, 1);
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
        // 150000 ms is 2.5 minutes.
        this.stallTimeoutMs = 150000L;
        // This is a count, not milliseconds.
        this.maxAttempts = 5;
        // 180000 ms is 3 minutes, the same as blockWindowMs.
        this.hostCooldownMs = 180000L;
        this.idleTimeoutMs = 45000L;
        // 600000 ms is 10 minutes.
        this.linkTtlMs = 600000L;
        this.blockWindowMs = 180000L;
        this.retryDelayMs = 3000L;
        this.progressIntervalMs = 500L;
        this.secondListener = secondListener;
        this.backoff = backoff;
        // Always true, since no argument sets it.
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
