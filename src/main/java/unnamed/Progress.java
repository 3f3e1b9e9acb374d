/*
 * Readers such as the probe lock on items itself while reading its size or entries.
 */
package unnamed;

import java.util.List;

/** The entries a fetch splits among its workers; a worker claims indexes until items.size(). */
public final class Progress {
    public final List<Object> items;

    public Progress(List<Object> items) {
        this.items = items;
    }
}
