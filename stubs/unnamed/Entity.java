// Stands in for the unidentified type of a local that WriteContinuation keeps across suspensions.
package unnamed;

public final class Entity {
}
