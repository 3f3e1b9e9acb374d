/*
 * Static helpers that build insertion-ordered maps from QueryParam or kotlin Pair arguments, merge
 * maps and turn a map back into QueryParams. of(QueryParam...) and plus return a new LinkedHashMap
 * and leave their arguments unchanged; putAll writes into the map it is given; mapOf and
 * fromFields hand on to of, and build to plus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Map builders, as kotlin's mapOf: entries keep their order and a later key wins.
 */
public final class MapBuilder {
    private MapBuilder() {
    }

    public static Map of(QueryParam... pairs) {
        // Twice the pair count stays below the 0.75 load factor, so filling the map never resizes
        // it.
        LinkedHashMap map = new LinkedHashMap(pairs.length * 2);
        for (QueryParam pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }

    /** The same map built from kotlin's own Pair, for files that use it directly. */
    public static Map of(Pair... pairs) {
        return MapsKt.mapOf(pairs);
    }

    public static Map mapOf(QueryParam... pairs) {
        return of(pairs);
    }

    /** Event fields given as key/value pairs. */
    public static Map fromFields(QueryParam... fields) {
        return of(fields);
    }

    /** A new map: base's entries, then extra's, which win on a shared key. */
    public static Map plus(Map base, Map extra) {
        // Copying base and then putAll of extra lets extra win while base's keys keep their first
        // positions: {a=1, b=2} plus {b=3, c=4} gives {a=1, b=3, c=4}.
        LinkedHashMap map = new LinkedHashMap(base);
        map.putAll(extra);
        return map;
    }

    /** Event fields merged with the shared trace fields, which win on a shared key. */
    public static Map build(Map fields, Map traceFields) {
        return plus(fields, traceFields);
    }

    /** Adds each pair to map, in order. */
    public static void putAll(Map map, QueryParam[] pairs) {
        for (QueryParam pair : pairs) {
            map.put(pair.first, pair.second);
        }
    }

    /** The map's entries as pairs, in the map's order. */
    public static List toPairs(Map map) {
        ArrayList list = new ArrayList(map.size());
        for (Object item : map.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            list.add(new QueryParam(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    /** The value for key; a missing key throws NoSuchElementException, as kotlin's getValue. */
    public static Object getValue(Map map, Object key) {
        return MapsKt.getValue(map, key);
    }
}
