// Stands in for the unidentified library base class that BaseHolder extends.
package unnamed;

public abstract class Holder {
}
