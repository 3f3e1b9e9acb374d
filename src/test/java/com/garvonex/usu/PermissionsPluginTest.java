/*
 * Drives the usu/permissions channel through a booted DartPlayer and checks every line it prints,
 * in order. A notification request prompts, and the scripted prompt answer decides the reply; once
 * the permission is granted, later requests reply without a prompt. openPowerSettings falls back
 * depending on whether a settings app is registered. play returns only the lines its own inputs
 * added, so each assertion sees a clean slice even though dart.out keeps growing across calls.
 */
package com.garvonex.usu;

import com.garvonex.usu.start.DartPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** usu/permissions as MainActivity joins it: the prompt's answer reaches the pending call. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsPluginTest {
    /**
     * Records the output size first so the returned copy holds only new lines: with 3 lines
     * already out and 5 added, it returns subList(3, 8). Copying keeps the result fixed when later
     * runs append to dart.out.
     */
    static List<String> play(DartPlayer dart, String... lines) throws Exception {
        int before = dart.out.size();
        for (String line : lines) {
            dart.run(line);
        }
        return new ArrayList<>(dart.out.subList(before, dart.out.size()));
    }

    @Test
    public void notificationPromptAnswersThePendingCall() throws Exception {
        DartPlayer dart = new DartPlayer(false);
        dart.boot();
        String notif = "{\"call\": \"usu/permissions\", \"method\": \"requestNotifications\"}";
        String power = "{\"call\": \"usu/permissions\", \"method\": \"openPowerSettings\", \"args\": {\"target\": \"nowhere\"}}";
        // Starts from a denied notification permission so the first request has to prompt; the
        // lines this setup run prints are discarded.
        play(dart, "{\"permission\": \"android.permission.POST_NOTIFICATIONS\", \"granted\": false}");
        // Each prompt line sets the answer for the next request: deny gives success false, and
        // grant gives true and stays granted, so the third request replies at once. The first
        // openPowerSettings runs before any settings app exists, the second after one is
        // registered.
        assertEquals(Arrays.asList(
                "started org.robolectric.permissioncontroller action=android.content.pm.action.REQUEST_PERMISSIONS data=null",
                "permission android.permission.POST_NOTIFICATIONS denied",
                "reply usu/permissions requestNotifications: success false",
                "started org.robolectric.permissioncontroller action=android.content.pm.action.REQUEST_PERMISSIONS data=null",
                "permission android.permission.POST_NOTIFICATIONS granted",
                "reply usu/permissions requestNotifications: success true",
                // Granted now: no prompt.
                "reply usu/permissions requestNotifications: success true",
                // No settings app: nothing opens; with one, an unknown target opens the app's details.
                "reply usu/permissions openPowerSettings: success \"none\"",
                "settings com.android.settings",
                "reply usu/permissions openPowerSettings: success \"appDetails\"",
                "started com.android.settings action=android.settings.APPLICATION_DETAILS_SETTINGS data=package:com.garvonex.usu"),
                play(dart, "{\"prompt\": \"deny\"}", notif, "{\"prompt\": \"grant\"}", notif, notif, power,
                        "{\"settings\": \"com.android.settings\"}", power));
    }
}
