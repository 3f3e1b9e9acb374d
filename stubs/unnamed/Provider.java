// Stands in for the unidentified provider that ComponentBundle only holds.
package unnamed;

public interface Provider {
}
