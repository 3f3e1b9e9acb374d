/*
 * Copies the given fields in their iteration order; size is a snapshot and does not follow later
 * puts.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** Extra event fields, in order; size is the count when built. */
public final class PayloadMap extends LinkedHashMap {
    public final int size;

    public PayloadMap(Map<String, ?> fields) {
        super(fields);
        this.size = fields.size();
    }
}
