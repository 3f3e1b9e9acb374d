package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** kotlin's map statics under their obfuscated name: e0 is toMutableMap. */
public final class jb1 {
    private jb1() {
    }

    public static LinkedHashMap e0(Map map) {
        return new LinkedHashMap(map);
    }
}
