// Stands in for the library holder whose value SwitchDispatcher's default mapper reads
// (unidentified; nothing else names it).
package unnamed;

public final class Tuple {
    public Object value;
}
