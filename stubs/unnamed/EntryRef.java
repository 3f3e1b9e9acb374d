// Stands in for the library holder whose value SwitchDispatcher's default consumer null-checks
// (unidentified; nothing else names it).
package unnamed;

public final class EntryRef {
    public Object value;
}
