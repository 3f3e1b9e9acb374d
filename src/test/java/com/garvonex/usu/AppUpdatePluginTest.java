/*
 * Drives the app through DartPlayer, which boots it and plays a script of JSON steps; play, shared
 * from PermissionsPluginTest, returns the lines logged for those steps. The single test works
 * through usu/app_update in stages: inspecting the test APK and installing a missing file, then
 * two installs of the APK alongside one of another path, then a refused install, and last the
 * install-permission query before and after a grant.
 */
package com.garvonex.usu;

import android.content.Context;

import com.garvonex.usu.start.DartPlayer;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.garvonex.usu.PermissionsPluginTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** usu/app_update as MainActivity joins it: inspecting an APK and installing it through PackageInstaller. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdatePluginTest {
    /**
     * Resolved against the working directory, so the test must run from the module root.
     */
    private static final String APK = new File("src/test/resources/update/update.apk").getAbsolutePath();

    private static String call(String method, String path) {
        // Only an install of APK adds async. For example, call("install", "/nowhere/x.apk") ends
        // with "args": {"path": "/nowhere/x.apk"}}, while an install of APK ends with "async":
        // true}.
        return "{\"call\": \"usu/app_update\", \"method\": \"" + method + "\", \"args\": {\"path\": \"" + path + "\"}"
                + (method.equals("install") && path.equals(APK) ? ", \"async\": true}" : "}");
    }

    @Test
    public void inspectsAndInstallsWithJoinedCallers() throws Exception {
        DartPlayer dart = new DartPlayer(false);
        dart.boot();
        // A missing path comes back as a success reply whose body reports failure, with code 4 and
        // "no file", not as a channel error.
        assertEquals(Arrays.asList(
                "reply usu/app_update inspect: success {\"package\":\"com.example.update\",\"versionName\":\"2.1.0\",\"versionCode\":42,"
                        + "\"certSha256\":[\"b411252af9d193403383e8043d772f573e658ab4012c24235884324def7efd4f\"]}",
                "reply usu/app_update install: success {\"status\":\"failure\",\"code\":4,\"message\":\"no file\"}"),
                play(dart, call("inspect", APK), call("install", "/nowhere/x.apk")));

        // Two calls for the APK wait on one install; another path is refused meanwhile.
        assertEquals(Arrays.asList(
                "reply usu/app_update install: success {\"status\":\"failure\",\"code\":-101,\"message\":\"busy\"}",
                "broadcast sent com.garvonex.usu.APP_UPDATE_STATUS.1",
                "started com.android.packageinstaller action=android.content.pm.action.CONFIRM_INSTALL data=null",
                "reply usu/app_update install: success {\"status\":\"success\",\"code\":0,\"message\":\"INSTALL_SUCCEEDED\"}",
                "reply usu/app_update install: success {\"status\":\"success\",\"code\":0,\"message\":\"INSTALL_SUCCEEDED\"}",
                "broadcast sent com.garvonex.usu.APP_UPDATE_STATUS.1"),
                play(dart, call("install", APK), call("install", APK), call("install", new File("pom.xml").getAbsolutePath()),
                        "{\"wait\": 1000}", "{\"installer\": \"accept\"}", "{\"wait\": 100}"));

        // A refused install clears the update's saved state.
        RuntimeEnvironment.getApplication().getSharedPreferences("usu_app_update", Context.MODE_PRIVATE).edit().putString("k", "v").commit();
        // The installer is told to refuse before the install starts, and the wait leaves time for
        // the result.
        play(dart, "{\"installer\": \"refuse\"}", call("install", APK), "{\"wait\": 1000}");
        // reduce((a, b) -> b) keeps the last matching line, so earlier install replies in dart.out
        // are skipped.
        String refused = dart.out.stream().filter(line -> line.startsWith("reply usu/app_update install")).reduce((a, b) -> b).get();
        // The reply itself is the assertion message, so a failure shows what actually came back.
        assertTrue(refused, refused.endsWith("\"code\":3,\"message\":\"INSTALL_FAILED_ABORTED: User rejected permissions\"}"));
        // The refusal empties the whole usu_app_update preferences, including the unrelated k
        // entry written above.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("usu_app_update", Context.MODE_PRIVATE).getAll().isEmpty());

        String can = "{\"call\": \"usu/app_update\", \"method\": \"canRequestPackageInstalls\"}";
        // The grant step turns the answer from false to true, so the query reads the current grant
        // on each call.
        assertEquals(Arrays.asList(
                "reply usu/app_update canRequestPackageInstalls: success false",
                "permission android.permission.REQUEST_INSTALL_PACKAGES granted",
                "reply usu/app_update canRequestPackageInstalls: success true"),
                play(dart, can, "{\"permission\": \"android.permission.REQUEST_INSTALL_PACKAGES\", \"granted\": true}", can));
    }
}
