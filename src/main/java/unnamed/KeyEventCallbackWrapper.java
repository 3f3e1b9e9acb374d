/*
 * The constructor used picks the role: target is cast to the type that role expects, and handled
 * is reused as that role's one flag. Calling a method from another role fails with
 * ClassCastException. The frame-control methods forward to the FrameCoordinator only while handled
 * is true, and the key-event and menu roles use handled to act only once.
 */
package unnamed;

import android.util.SparseBooleanArray;
import android.view.KeyEvent;

/**
 * Multi-purpose holder: toolbar menu callback, one-shot key event callback, builder for a
 * {@link FlagSet} and a guarded forwarder to a {@link Coordinator}. Which role applies depends on
 * the constructor used.
 */
public final class KeyEventCallbackWrapper implements FrameHandler, PlaybackHandler, TaskCallback {
    /**
     * Depending on the constructor, this is a FrameCoordinator, a PendingKeyEvent, a
     * ToolbarMenuHost or a SparseBooleanArray.
     */
    public final Object target;

    /**
     * Means forwarding is enabled for the coordinator role, the reply was given for the key-event
     * role, the set was built for the flag role, and a close is in progress for the menu role.
     */
    public boolean handled;

    public KeyEventCallbackWrapper(FrameCoordinator coordinator, boolean lastRequestImmediate) {
        handled = lastRequestImmediate;
        this.target = coordinator;
    }

    public KeyEventCallbackWrapper(PendingKeyEvent b) {
        this.target = b;
        this.handled = false;
    }

    public KeyEventCallbackWrapper(CoordinatorInput input, CoordinatorOptions options, CoordinatorOutput output, CoordinatorObserver observer) {
        // handled stays false, so every forwarding method does nothing here.
        target = new FrameCoordinator(input, options, output, observer);
    }

    public KeyEventCallbackWrapper(ToolbarMenuHost target) {
        this.target = target;
    }

    public KeyEventCallbackWrapper() {
        this.target = new SparseBooleanArray();
    }

    @Override
    public void onFinished(MenuBuilder menuBuilder, boolean z) {
        // The guard stops re-entry while the overflow menu and popup are being closed; handled is
        // restored afterwards so later closes run again.
        ToolbarMenuHost host = (ToolbarMenuHost) target;
        boolean z10 = handled;
        if (!z10) {
            handled = true;
            ActionMenuView actionMenuView = host.toolbarHolder.toolbar.menuView;
            if (actionMenuView != null) {
                OverflowPresenter presenter = actionMenuView.mPresenter;
                if (presenter != null) {
                    presenter.hideOverflowMenu();
                    MenuPopupBase popupHelper = presenter.actionButtonPopup;
                    if (popupHelper != null && popupHelper.isShowing()) {
                        popupHelper.popup.dismiss();
                    }
                }
            }
            host.callback.onPanelClosed(108, menuBuilder);
            handled = z10;
        }
    }

    public void markKey(int attrId) {
        // Fails once build has run, so marks cannot be added to a set that was already built.
        Preconditions.checkState(!handled);
        ((SparseBooleanArray) target).append(attrId, true);
    }

    public FlagSet build() {
        // Allowed only once; a second build fails the state check.
        Preconditions.checkState(!handled);
        handled = true;
        return new FlagSet((SparseBooleanArray) target);
    }

    @Override
    public synchronized void pause() {
        if (handled) {
            ((FrameCoordinator) target).pause();
        }
    }

    @Override
    public synchronized void resume() {
        if (handled) {
            ((FrameCoordinator) target).resume();
        }
    }


    /**
     * Only the first call counts; later calls just log a warning. Each reply lowers the shared
     * unreplied count and ORs in its handled flag, and when the count reaches zero with no handler
     * claiming the event, the event is dispatched as unhandled. For example, replies false then
     * true take the count 2, 1, 0 and the event is not dispatched.
     */
    public void onKeyEventHandled(boolean z) {
        if (!handled) {
            handled = true;
            PendingKeyEvent pendingEvent = (PendingKeyEvent) target;
            int i = pendingEvent.unrepliedCount - 1;
            pendingEvent.unrepliedCount = i;
            pendingEvent.eventHandled = z | pendingEvent.eventHandled;
            if (i == 0 && !pendingEvent.eventHandled) {
                ((Coordinator) pendingEvent.dispatcher).dispatchUnhandled((KeyEvent) pendingEvent.keyEvent);
            }
            return;
        }
        ErrorLog.warn("The onKeyEventHandledCallback should be called exactly once.");
    }

    @Override
    public void stop() {
        if (handled) {
            ((FrameCoordinator) target).stop();
        }
    }

    @Override
    public void onFrame(Frame frame) {
        if (handled) {
            ((FrameCoordinator) target).onFrame(frame);
        }
    }

    @Override
    public synchronized void queueFrame(Frame frame, long j) {
        if (handled) {
            ((FrameCoordinator) target).queueFrame(frame, j);
        }
    }

    @Override
    public boolean canHandle(MenuBuilder menuBuilder) {
        ((ToolbarMenuHost) target).callback.onMenuOpened(108, menuBuilder);
        return true;
    }

}
