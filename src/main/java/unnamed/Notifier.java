/*
 * dispatch calls notifyListeners on the notifier it is given.
 */
package unnamed;

/** Something that notifies its listeners when TaskRunnable kind 6 dispatches it. */
public interface Notifier {
    void notifyListeners();

    static void dispatch(Notifier notifier) {
        notifier.notifyListeners();
    }
}
