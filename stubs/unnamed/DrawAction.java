// Stands in for the action a one-shot draw listener runs (androidx; R8 gave it this name):
// OnDrawOnceListener runs it on the first draw pass.
package unnamed;

public interface DrawAction {
    void run();
}
