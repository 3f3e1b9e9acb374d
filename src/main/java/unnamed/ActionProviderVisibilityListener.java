/*
 * Relays an action provider's visibility change to the menu that owns the held item, marking that
 * menu for refresh and then refreshing it.
 */
package unnamed;

import android.view.ActionProvider;

import androidx.appcompat.view.menu.MenuItemWrapperICS;

public final class ActionProviderVisibilityListener implements ActionProvider.VisibilityListener {
    public final ActionProvider provider;
    public Logger2 holder;

    @Override
    public final void onActionProviderVisibilityChanged(boolean isVisible) {
	// While holder is null, visibility changes are ignored.
	Logger2 field = this.holder;
	if (field != null) {
	    ActionItem owner = (ActionItem) field.item;
	    MenuBuilder menu = owner.menu;
	    menu.needsRefresh = true;
	    menu.refresh(true);
	}
    }

    public ActionProviderVisibilityListener(MenuItemWrapperICS owner, ActionProvider provider) {
	this.provider = provider;
    }
}
