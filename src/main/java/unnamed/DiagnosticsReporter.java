/*
 * The receiver for diagnostics output, with two entry points: one for engine state passed as
 * opaque objects and one for a named event with a field map.
 */
package unnamed;

import java.util.Map;

/**
 * Where a diagnostics request sends what it gathers: first the engine's state, then single events
 * such as "powerKilled".
 */
public interface DiagnosticsReporter {
    /** The recent tasks, the engine settings and the current network state, as the engine keeps them. */
    void reportState(Object recentTasks, Object settings, Object network);

    void report(String type, Map<String, ?> fields);
}
