/*
 * A one-method contract; KeyChannelResponder implements it and answers either at once or after its
 * channel replies.
 */
package unnamed;

import android.view.KeyEvent;

/**
 * One of the keyboard manager's responders (Flutter's KeyboardManager.Responder): it answers
 * through the callback, exactly once, whether it handled the event.
 */
public interface KeyResponder {
    void handleEvent(KeyEvent event, KeyResponseCallback callback);
}
