// Stands in for the unidentified library interface that SharedDefaults implements.
package unnamed;

public interface ContextPart {
}
