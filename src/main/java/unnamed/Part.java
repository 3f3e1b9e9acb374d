/*
 * Map of report fields in argument order; a repeated name keeps its first position but takes the
 * later value.
 */
package unnamed;

import java.util.LinkedHashMap;

/**
 * A block of report fields, in the order given.
 */
public final class Part extends LinkedHashMap<String, Object> {
    public Part(Param... params) {
        for (Param param : params) {
            put(param.name, param.value);
        }
    }
}
