/*
 * A single method records an event name and its field map under a row key.
 */
package unnamed;

import java.util.Map;

/**
 * Records a telemetry event with its fields under a row key.
 */
public interface EventRecorder {
    void record(String key, String event, Map fields);
}
