package unnamed;

/**
 * The engine's telemetry as MemoryBudget receives it; any StatsSink the engine provides.
 */
public interface StatsReporter extends StatsSink {
}
