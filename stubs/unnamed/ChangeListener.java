// Stands in for the unidentified listener type a Subscription registers.
package unnamed;

public interface ChangeListener {
}
