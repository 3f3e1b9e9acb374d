// Stands in for the library type that ResultPair holds second (unidentified; nothing in the build
// names its members): ResultPair only stores it, so it declares none.
package unnamed;

public interface WorkInfoSource {
}
