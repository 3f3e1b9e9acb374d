/*
 * Connects an AlertDialog that lists a menu with that menu and its list presenter. A click
 * performs the menu item at the clicked row, which is found through the presenter's adapter. Menu
 * and back keys close the menu and the dialog, and other keys run as menu shortcuts. Closing the
 * menu dismisses the dialog, and dismissing the dialog reports the close to the host with closeAll
 * set.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

public final class DialogController implements DialogInterface.OnKeyListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, MenuPresenter.Callback {
    public CachingListMenuPresenter host;
    public MenuBuilder task;
    public AlertDialog alertDialog;

    @Override
    public final void onCloseMenu(MenuBuilder menu, boolean closeAll) {
        // With closeAll set, a close of any menu dismisses the dialog; otherwise only a close of
        // this dialog's own menu does.
        if (closeAll || menu == this.task) {
            AlertDialog dialog = this.alertDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MenuBuilder menu = this.task;
        CachingListMenuPresenter presenter = this.host;
        MenuAdapter adapter = presenter.adapter;
        // The adapter is created on the first click and stored on the presenter, so later clicks
        // reuse it; which is the position of the clicked row.
        if (adapter == null) {
            adapter = new MenuAdapter(presenter);
            presenter.adapter = adapter;
        }
        menu.performItemAction(adapter.getItem(which), null, 0);
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.host.onCloseMenu(this.task, true);
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        MenuBuilder action = this.task;
        // 82 and 4 are the menu and back key codes. A first key-down only starts tracking and
        // consumes the event; the matching key-up, if not canceled, closes the menu with closeAll
        // and dismisses the dialog.
        if (keyCode == 82 || keyCode == 4) {
            if (event.getAction() == 0 && event.getRepeatCount() == 0) {
                Window window = this.alertDialog.getWindow();
                if (window != null) {
                    View decorView = window.getDecorView();
                    if (decorView != null) {
                        KeyEvent.DispatcherState state = decorView.getKeyDispatcherState();
                        if (state != null) {
                            state.startTracking(event, this);
                            return true;
                        }
                    }
                }
            } else if (event.getAction() == 1 && !event.isCanceled()) {
                Window window2 = this.alertDialog.getWindow();
                if (window2 != null) {
                    View decorView2 = window2.getDecorView();
                    if (decorView2 != null) {
                        KeyEvent.DispatcherState state2 = decorView2.getKeyDispatcherState();
                        if (state2 != null && state2.isTracking(event)) {
                            action.close(true);
                            dialog.dismiss();
                            return true;
                        }
                    }
                }
            }
        }
        return action.performShortcut(keyCode, event, 0);
    }

    @Override
    public final boolean onOpenSubMenu(MenuBuilder menu) {
        return false;
    }
}
