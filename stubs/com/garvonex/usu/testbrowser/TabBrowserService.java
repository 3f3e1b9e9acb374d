// Stand-in for a browser app's custom-tabs service (Chrome's, which no registry serves): the start
// and tests install it in Robolectric's package manager. It keeps the sessions apps make and sends
// them the navigation events of the tab it shows; the features it lacks answer "not supported".
package com.garvonex.usu.testbrowser;

import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsService;
import androidx.browser.customtabs.CustomTabsSessionToken;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TabBrowserService extends CustomTabsService {
    private final List<CustomTabsSessionToken> sessions = new CopyOnWriteArrayList<>();

    /** A navigation event (CustomTabsCallback's codes: 5 shown, 6 hidden, ...) to every session. */
    public void navigationEvent(int event) {
        for (CustomTabsSessionToken session : sessions) {
            session.getCallback().onNavigationEvent(event, null);
        }
    }

    @Override
    protected boolean warmup(long flags) {
        return true;
    }

    @Override
    protected boolean newSession(CustomTabsSessionToken session) {
        sessions.add(session);
        return true;
    }

    @Override
    protected boolean cleanUpSession(CustomTabsSessionToken session) {
        sessions.remove(session);
        return super.cleanUpSession(session);
    }

    @Override
    protected boolean mayLaunchUrl(CustomTabsSessionToken session, Uri url, Bundle extras, List<Bundle> otherLikelyBundles) {
        return false;
    }

    @Override
    protected Bundle extraCommand(String commandName, Bundle args) {
        return null;
    }

    @Override
    protected boolean updateVisuals(CustomTabsSessionToken session, Bundle bundle) {
        return false;
    }

    @Override
    protected boolean requestPostMessageChannel(CustomTabsSessionToken session, Uri postMessageOrigin) {
        return false;
    }

    @Override
    protected int postMessage(CustomTabsSessionToken session, String message, Bundle extras) {
        return RESULT_FAILURE_DISALLOWED;
    }

    @Override
    protected boolean validateRelationship(CustomTabsSessionToken session, int relation, Uri origin, Bundle extras) {
        return false;
    }

    @Override
    protected boolean receiveFile(CustomTabsSessionToken session, Uri uri, int purpose, Bundle extras) {
        return false;
    }
}
