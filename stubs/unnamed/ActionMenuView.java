// Stands in for appcompat's ActionMenuView as KeyEventCallbackWrapper reaches into it: the served
// class keeps its presenter package-private.
package unnamed;

public class ActionMenuView {
    public OverflowPresenter mPresenter;
}
