// Stands in for the library type that ResultPair holds second (unidentified): ResultPair only stores
// it; SwitchDispatcher maps the items of its entries.
package unnamed;

import java.util.List;

public interface WorkInfoSource {
    Entries getEntries();

    final class Entries {
        public List items;
    }
}
