package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Obfuscated kotlin map builders. As in kotlin, entries keep their order and a later key wins.
 */
public final class p01 {
    private p01() {
    }

    /** toMap of a list of pairs. */
    public static Map d0(Iterable pairs) {
        LinkedHashMap map = new LinkedHashMap();
        for (Object item : pairs) {
            kc1 pair = (kc1) item;
            map.put(pair.j, pair.k);
        }
        return map;
    }

    /** mapOf(pairs). */
    public static Map X(kc1... pairs) {
        LinkedHashMap map = new LinkedHashMap(pairs.length * 2);
        for (kc1 pair : pairs) {
            map.put(pair.j, pair.k);
        }
        return map;
    }

    /** mapOf(pairs), for the app's own pair type. */
    public static Map Y(QueryParam... pairs) {
        return MapBuilder.of(pairs);
    }

    /** first plus second: a new map, so neither argument changes. */
    public static LinkedHashMap Z(Map first, Map second) {
        LinkedHashMap map = new LinkedHashMap(first);
        map.putAll(second);
        return map;
    }
}
