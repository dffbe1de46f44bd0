// Stand-in for Kotlin's mapOf: a map of pairs, in their order.
package E3;

import D3.c_2;

import java.util.LinkedHashMap;
import java.util.Map;

public final class r_2 {
    public static Map O(c_2[] pairs) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (c_2 pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
