// Stands in for the unidentified store that ComponentBundle only holds.
package unnamed;

public interface Store {
}
