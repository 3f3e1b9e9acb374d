/*
 * Holds one immutable int; the code that reads kind decides what each value means.
 */
package unnamed;

/** One listener callback, chosen by kind, that the analytics collector sends to its listeners. */
public final class ListenerAction {
    public final int kind;

    public ListenerAction(int kind) {
        this.kind = kind;
    }
}
