// Stand-in for Flutter's TextInputPlugin (not served here): the input method manager and the last
// input connection the view handed out.
package io.flutter.plugin.editing;

import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

public final class TextInputPlugin {
    private final InputMethodManager inputMethodManager;
    /** Set by whoever creates the view's input connection; null while none is open. */
    public InputConnection lastInputConnection;

    /**
     * Flutter's constructor takes the view and channels and looks up the input method manager
     * itself.
     */
    public TextInputPlugin(InputMethodManager inputMethodManager) {
        this.inputMethodManager = inputMethodManager;
    }

    public InputMethodManager getInputMethodManager() {
        return inputMethodManager;
    }

    public InputConnection getLastInputConnection() {
        return lastInputConnection;
    }
}
