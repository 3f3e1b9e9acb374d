// Stands in for appcompat's MenuPopup (the popup a MenuPopupHelper shows) as the copied copies
// use it: the served class is package-private (and abstract).
package unnamed;

public interface MenuPopup {
    void setCallback(TaskCallback callback);

    boolean isShowing();

    void dismiss();
}
