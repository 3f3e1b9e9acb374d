// Stands in for appcompat's ActionMenuView as KeyEventCallbackWrapper reaches into it: the served
// class keeps its presenter (mPresenter) private, and the presenter's class (ActionMenuPresenter) is
// package-private. The served dismissPopupMenus() does what the copy does through the field.
package unnamed;

public class ActionMenuView {
    public OverflowPresenter mPresenter;
}
