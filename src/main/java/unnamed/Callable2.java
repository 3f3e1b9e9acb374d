package unnamed;

/**
 * A function object of no arguments; kinded implementations choose their body by kind.
 */
public interface Callable2 {
    Object call();
}
