// Stand-in for Flutter's AccessibilityBridge.Action (not served here): a semantics action and its
// bit in the engine's action mask.
package unnamed;

/**
 * Only six actions are listed here; Flutter's Action enum goes on with many more, such as
 * increase, decrease and show on screen.
 */
public enum SemanticsAction {
    TAP(1),
    LONG_PRESS(1 << 1),
    SCROLL_LEFT(1 << 2),
    SCROLL_RIGHT(1 << 3),
    SCROLL_UP(1 << 4),
    SCROLL_DOWN(1 << 5);

    public final int value;

    SemanticsAction(int value) {
        this.value = value;
    }
}
