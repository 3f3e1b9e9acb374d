/*
 * Replaces PackageInstaller.Session.commit. A commit only records its status receiver in the
 * static waiting list and sends it STATUS_PENDING_USER_ACTION, with an intent for the installer's
 * confirm action. A later answer call sends every waiting receiver its final status and message
 * and empties the list. The list is static and shared by every session, so one answer settles all
 * commits made since the last one.
 */
package com.garvonex.usu.start;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

/**
 * An installer session that commits as on a device for an app that may not install silently: the
 * status receiver first gets STATUS_PENDING_USER_ACTION with the confirmation screen's intent, and
 * the outcome comes once the user answers that screen (DartPlayer's "installer" step). Robolectric's
 * own commit reports at once, with no status extras.
 */
@Implements(PackageInstaller.Session.class)
public class ShadowInstallSession extends ShadowPackageInstaller.ShadowSession {
    /** PackageInstaller.ACTION_CONFIRM_INSTALL (a system API). */
    public static final String CONFIRM = "android.content.pm.action.CONFIRM_INSTALL";
    /** The package installer app, whose screen asks the user. */
    public static final String INSTALLER = "com.android.packageinstaller";
    /** Committed sessions waiting for the user's answer. */
    public static final List<IntentSender> waiting = new CopyOnWriteArrayList<>();

    @Override
    @Implementation
    protected void commit(IntentSender statusReceiver) {
        // The sender is recorded before the pending status goes out, so answer can reach it even
        // if answer runs while that status is being handled.
        waiting.add(statusReceiver);
        send(statusReceiver, new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, new Intent(CONFIRM).setPackage(INSTALLER)));
    }

    /** The user's answer on the confirmation screen: installed, or aborted. */
    public static void answer(boolean accept) {
        // The CopyOnWriteArrayList iterator walks a snapshot, so removing the current sender
        // inside the loop throws nothing. For example, with two senders waiting, answer(true)
        // sends each STATUS_SUCCESS with "INSTALL_SUCCEEDED" and leaves the list empty. With none
        // waiting, answer does nothing. A sender committed twice is sent the answer twice.
        for (IntentSender sender : waiting) {
            waiting.remove(sender);
            send(sender, new Intent()
                    .putExtra(PackageInstaller.EXTRA_STATUS, accept ? PackageInstaller.STATUS_SUCCESS : PackageInstaller.STATUS_FAILURE_ABORTED)
                    .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, accept ? "INSTALL_SUCCEEDED" : "INSTALL_FAILED_ABORTED: User rejected permissions"));
        }
    }

    private static void send(IntentSender sender, Intent fillIn) {
        try {
            // The fill-in intent is sent with the Robolectric application as context, code 0, and
            // no finish callback or handler. A SendIntentException, as from a cancelled sender,
            // becomes an unchecked IllegalStateException, which ends the caller's commit or
            // answer.
            sender.sendIntent(RuntimeEnvironment.getApplication(), 0, fillIn, null, null);
        } catch (IntentSender.SendIntentException e) {
            throw new IllegalStateException(e);
        }
    }
}
