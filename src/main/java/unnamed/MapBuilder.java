package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map builders, as kotlin's mapOf: entries keep their order and a later key wins.
 */
public final class MapBuilder {
    private MapBuilder() {
    }

    public static Map of(QueryParam... pairs) {
        LinkedHashMap map = new LinkedHashMap(pairs.length * 2);
        for (QueryParam pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
