// Stands in for the library type that ResultPair holds first (unidentified; nothing in the build names
// its members): ResultPair only stores it, so it declares none.
package unnamed;

public interface WorkSource {
}
