/*
 * Collects parameters in call order into one list: add appends a single QueryParam, and addAll
 * appends an array's elements in order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;

/** Event fields gathered in order before a vararg call (kotlin's SpreadBuilder role). */
public final class ParamList {
    public final ArrayList items;

    public ParamList(int capacity) {
        this.items = new ArrayList(capacity);
    }

    public void add(QueryParam param) {
        items.add(param);
    }

    public void addAll(Object[] params) {
        Collections.addAll(items, params);
    }
}
