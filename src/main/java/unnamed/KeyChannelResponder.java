/*
 * The callback is answered in either branch: at once with false for other actions such as
 * ACTION_MULTIPLE, or later through the channel's reply for down and up. The boolean sent with the
 * event says whether it is a key up.
 */
package unnamed;

import android.view.KeyEvent;

/**
 * The responder that sends key events over the key event channel (Flutter's
 * KeyChannelResponder); only key down and up are sent, anything else is not handled.
 */
public final class KeyChannelResponder implements KeyResponder {
    public final KeyEventChannel channel;

    public KeyChannelResponder(KeyEventChannel channel) {
        this.channel = channel;
    }

    @Override
    public void handleEvent(KeyEvent event, KeyResponseCallback callback) {
        int action = event.getAction();
        if (action != KeyEvent.ACTION_DOWN && action != KeyEvent.ACTION_UP) {
            callback.onKeyEventHandled(false);
            return;
        }
        channel.sendFlutterKeyEvent(event, action == KeyEvent.ACTION_UP, callback::onKeyEventHandled);
    }
}
