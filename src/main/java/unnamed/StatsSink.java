/*
 * Single-method sink: each send call carries one report's map of fields.
 */
package unnamed;

import java.util.Map;

/**
 * Where memory reports go: one map of fields per report.
 */
public interface StatsSink {
    void send(Map<String, Object> fields);
}
