/*
 * Drives a booted DartPlayer with JSON steps that send messages or method calls on plugin
 * channels, and checks the lines it prints back. Each test boots a fresh player, so dart.out
 * starts with what boot printed, and the locale test reads that at index 0. run returns only the
 * lines one step added. send and secure cut the "reply <channel>: " prefix off that text to leave
 * the encoded answer. The cases cover browser launches, both preference backends and their
 * string-list kinds, encrypted key-value storage with cipher migration and a restart, the share
 * chooser, and string resources with locale pushes.
 */
package com.garvonex.usu;

import android.content.Context;

import com.garvonex.usu.start.DartPlayer;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The library plugins MainActivity registers (url_launcher, shared_preferences, secure storage, share_plus, localization). */
@RunWith(RobolectricTestRunner.class)
public class LibraryPluginsTest {
    /**
     * These channel names are prefixes: send appends the method name, and for PREFS also
     * ".shared_preferences" or ".data_store", which picks the backend.
     */
    private static final String URL = "dev.flutter.pigeon.url_launcher_android.UrlLauncherApi.";
    private static final String PREFS = "dev.flutter.pigeon.shared_preferences_android.SharedPreferencesAsyncApi.";
    private static final String SECURE = "plugins.it_nomads.com/flutter_secure_storage";
    private DartPlayer dart;

    @Before
    public void boot() {
        dart = new DartPlayer(false);
        // Booting before every test keeps earlier steps from carrying over, and it makes boot's
        // setLocale the first printed line.
        dart.boot();
    }

    /** Runs one step; the lines it printed. */
    private String run(String step) throws Exception {
        // The size taken before the step marks where this step's lines begin. Copying the subList
        // into an ArrayList detaches it from dart.out, which later steps keep appending to; a live
        // subList would fail after its backing list grows.
        int before = dart.out.size();
        dart.run(step);
        return String.join("\n", new ArrayList<>(dart.out.subList(before, dart.out.size())));
    }

    private String send(String channel, String message) throws Exception {
        String printed = run("{\"send\": \"" + channel + "\", \"message\": " + message + "}");
        // Keeps the text after the first ": " and only its first line. For "reply X:
        // [true]\nstarted ..." this yields "[true]".
        return printed.substring(printed.indexOf(": ") + 2).split("\n")[0];
    }

    private String secure(String method, String args) throws Exception {
        // Unlike send, this keeps every line after the first ": ", so answers read as "success
        // null" or "error [...]".
        String printed = run("{\"call\": \"" + SECURE + "\", \"method\": \"" + method + "\", \"args\": " + args + "}");
        return printed.substring(printed.indexOf(": ") + 2);
    }

    @Test
    public void urlLauncherFindsABrowserAndStartsTheView() throws Exception {
        // With no browser installed nothing handles the URL, so both the check and the launch
        // answer false.
        assertEquals("[false]", send(URL + "canLaunchUrl", "[\"https://example.test\"]"));
        assertEquals("[false]", send(URL + "launchUrl", "[\"https://example.test\", {}, false]"));
        dart.installBrowser("org.example.browser");
        assertEquals("[true]", send(URL + "canLaunchUrl", "[\"https://example.test\"]"));
        // run is used here rather than send, because the started VIEW intent is printed on the
        // line after the reply and both lines are compared.
        String launched = run("{\"send\": \"" + URL + "launchUrl\", \"message\": [\"https://example.test/a\", {}, false]}");
        assertEquals("reply " + URL + "launchUrl: [true]\n"
                + "started org.example.browser action=android.intent.action.VIEW data=https://example.test/a", launched);
    }

    @Test
    public void sharedPreferencesKeepWhatWasStoredInBothBackends() throws Exception {
        for (String backend : new String[] {"shared_preferences", "data_store"}) {
            // The second element is true only for data_store, giving "[null, true]", or "[null,
            // false]" for shared_preferences.
            String options = "[null, " + backend.equals("data_store") + "]";
            assertEquals("[null]", send(PREFS + "setString." + backend, "[\"name\", \"Usu\", " + options + "]"));
            send(PREFS + "setInt." + backend, "[\"count\", 3, " + options + "]");
            send(PREFS + "setDeprecatedStringList." + backend, "[\"hosts\", [\"a\", \"b\"], " + options + "]");
            send(PREFS + "setDouble." + backend, "[\"ratio\", 0.5, " + options + "]");
            // getAll answers a one-element list that holds the map. The comparison is on text, so
            // the key order counts as well.
            JSONObject all = new JSONArray(send(PREFS + "getAll." + backend, "[null, " + options + "]")).getJSONObject(0);
            assertEquals(backend, "{\"name\":\"Usu\",\"count\":3,\"hosts\":[\"a\",\"b\"],\"ratio\":0.5}", all.toString());
            // An allow-list limits the answer to keys that both exist and are listed. "x" was
            // never set, which leaves [name, hosts].
            assertEquals(backend, "[[\"name\",\"hosts\"]]", send(PREFS + "getKeys." + backend, "[[\"name\", \"hosts\", \"x\"], " + options + "]"));
            assertEquals("[0.5]", send(PREFS + "getDouble." + backend, "[\"ratio\", " + options + "]"));
            // clear with an allow-list removes only those keys. getKeys with null, meaning no
            // filter, then shows count and ratio are left.
            assertEquals("[null]", send(PREFS + "clear." + backend, "[[\"name\", \"hosts\"], " + options + "]"));
            assertEquals(backend, "[[\"count\",\"ratio\"]]", send(PREFS + "getKeys." + backend, "[null, " + options + "]"));
        }
        // A read of the wrong type fails as the backends' casts do.
        assertTrue(send(PREFS + "getString.shared_preferences", "[\"count\", [null, false]]").startsWith("[\"ClassCastException\""));
        // The loop cleared data_store's "name", so it is written again before the wrong-typed
        // read.
        send(PREFS + "setString.data_store", "[\"name\", \"Usu\", [null, true]]");
        assertTrue(send(PREFS + "getDouble.data_store", "[\"name\", [null, true]]").startsWith("[\"ClassCastException\""));
    }

    @Test
    public void stringListsReportHowTheyWereStored() throws Exception {
        // The backslashes are JSON escapes, so the stored text holds plain quotes. The reply
        // escapes them again, which is why the expected getStringList answer can reuse json
        // verbatim.
        String json = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu![\\\"x\\\"]";
        send(PREFS + "setEncodedStringList.data_store", "[\"json\", \"" + json + "\", [null, true]]");
        send(PREFS + "setDeprecatedStringList.data_store", "[\"plain\", [\"y\"], [null, true]]");
        send(PREFS + "setString.data_store", "[\"text\", \"y\", [null, true]]");
        // getStringList answers [value, kind]. The encoded entry comes back whole with kind 0, a
        // list set through the deprecated setter gives null with 1, and a plain string gives null
        // with 2.
        assertEquals("[[\"" + json + "\",0]]", send(PREFS + "getStringList.data_store", "[\"json\", [null, true]]"));
        assertEquals("[[null,1]]", send(PREFS + "getStringList.data_store", "[\"plain\", [null, true]]"));
        assertEquals("[[null,2]]", send(PREFS + "getStringList.data_store", "[\"text\", [null, true]]"));
        // Only the deprecated-style list is answered here; asking for the encoded entry gives
        // null.
        assertEquals("[[\"y\"]]", send(PREFS + "getPlatformEncodedStringList.data_store", "[\"plain\", [null, true]]"));
        assertEquals("[null]", send(PREFS + "getPlatformEncodedStringList.data_store", "[\"json\", [null, true]]"));
    }

    @Test
    public void secureStorageAnswersWhatWasWrittenAndKeepsItEncrypted() throws Exception {
        assertEquals("success null", secure("write", "{\"key\": \"token\", \"value\": \"s3cret\", \"options\": {}}"));
        secure("write", "{\"key\": \"user\", \"value\": \"kim\", \"options\": {}}");
        assertEquals("success \"s3cret\"", secure("read", "{\"key\": \"token\", \"options\": {}}"));
        assertEquals("success true", secure("containsKey", "{\"key\": \"token\", \"options\": {}}"));
        // Drops the "success " prefix so the rest parses as the map of every stored key.
        JSONObject all = new JSONObject(secure("readAll", "{\"options\": {}}").substring("success ".length()));
        assertEquals(2, all.length());
        assertEquals("s3cret", all.getString("token"));
        assertEquals("kim", all.getString("user"));
        // Reads the raw preference the plugin writes. The stored text must be non-empty and must
        // not contain the plaintext.
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSecureStorage", Context.MODE_PRIVATE)
                .getString("token", "");
        assertFalse(stored, stored.isEmpty() || stored.contains("s3cret"));
        assertEquals("success null", secure("delete", "{\"key\": \"token\", \"options\": {}}"));
        assertEquals("success null", secure("read", "{\"key\": \"token\", \"options\": {}}"));
        assertEquals("success false", secure("containsKey", "{\"key\": \"token\", \"options\": {}}"));
        // A null value is refused with an error list whose first element prints as "null".
        assertEquals("error [\"null\",null,null]", secure("write", "{\"key\": \"token\", \"value\": null, \"options\": {}}"));
        // The wrapped key outlives the process: a new one reads what the old one wrote.
        dart.run("{\"restart\": true}");
        // "user" was written before the restart and is read after it.
        assertEquals("success \"kim\"", secure("read", "{\"key\": \"user\", \"options\": {}}"));
    }

    @Test
    public void secureStorageKeepsTheOptionsCiphersAndMigratesToNewOnesWhenAsked() throws Exception {
        String cbc = "{\"storageCipherAlgorithm\": \"AES_CBC_PKCS7Padding\", \"keyCipherAlgorithm\": \"RSA_ECB_PKCS1Padding\"}";
        secure("write", "{\"key\": \"token\", \"value\": \"s3cret\", \"options\": " + cbc + "}");
        assertEquals("success \"s3cret\"", secure("read", "{\"key\": \"token\", \"options\": " + cbc + "}"));
        // AES-CBC: a 16-byte IV and one block.
        assertEquals(32, storedBytes("token"));
        // Other options without migration read with the ciphers the value was written with.
        assertEquals("success \"s3cret\"", secure("read", "{\"key\": \"token\", \"options\": {}}"));
        // A read with default options and no migration leaves the stored value as written, still
        // 32 bytes.
        assertEquals(32, storedBytes("token"));
        assertEquals("success \"s3cret\"", secure("read", "{\"key\": \"token\", \"options\": {\"migrateOnAlgorithmChange\": \"true\"}}"));
        // AES-GCM: a 12-byte IV, the six bytes and a 16-byte tag.
        assertEquals(34, storedBytes("token"));
        // After migration, default options read the rewritten value.
        assertEquals("success \"s3cret\"", secure("read", "{\"key\": \"token\", \"options\": {}}"));
    }

    private int storedBytes(String key) {
        // Decodes the raw stored text with Base64 flags 0 and counts the bytes it holds.
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSecureStorage", Context.MODE_PRIVATE).getString(key, "");
        return android.util.Base64.decode(stored, 0).length;
    }

    @Test
    public void shareAnswersTheTargetPickedInTheChooserOrNothingWhenDismissed() throws Exception {
        // The prefix is left open; each use closes args and then the outer object.
        String share = "{\"call\": \"dev.fluttercommunity.plus/share\", \"method\": \"share\", \"args\": ";
        // With "async" the step does not wait for the reply. The chooser start shows only after
        // the 300 ms wait, and the reply comes after a target is picked.
        dart.run(share + "{\"text\": \"hello\"}, \"async\": true}");
        assertEquals("started android action=android.intent.action.CHOOSER data=null intent=android.intent.action.SEND"
                + " type=text/plain text=hello stream=null", run("{\"wait\": 300}"));
        // The reply names the picked component in flattened form, with its slash escaped by the
        // JSON encoding.
        assertTrue(run("{\"choose\": \"com.example.chat/.Share\"}")
                .endsWith("reply dev.fluttercommunity.plus/share share: success \"com.example.chat\\/com.example.chat.Share\""));
        // The file is written in the files dir. The expected stream is still a content URI under
        // the app's share provider, with the path cache/clip.mp4.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("movie");
        }
        dart.run(share + "{\"paths\": [\"" + file + "\"], \"mimeTypes\": [\"video/mp4\"]}, \"async\": true}");
        String shared = run("{\"wait\": 300}");
        assertTrue(shared, shared.endsWith("intent=android.intent.action.SEND type=video/mp4 text=null"
                + " stream=content://com.garvonex.usu.flutter.share_provider/cache/clip.mp4"));
        // Dismissing the chooser answers success with an empty string rather than an error.
        assertEquals("reply dev.fluttercommunity.plus/share share: success \"\"", run("{\"back\": true}"));
        // A second back finds nothing to close.
        assertEquals("back: nothing open", run("{\"back\": true}"));
        // Without "async" the reply is printed by this step. A path that does not exist fails with
        // an error list headed "Share failed".
        assertTrue(run(share + "{\"paths\": [\"/nope/x.mp4\"]}}").startsWith("reply dev.fluttercommunity.plus/share share: error [\"Share failed\""));
    }

    @Test
    public void localizationAnswersTheAppsStringResources() throws Exception {
        String call = "{\"call\": \"flutter/localization\", \"method\": \"Localization.getStringResource\", \"args\": ";
        // app_name resolves to "Usu" with a locale given. An unknown key answers success null
        // rather than an error.
        assertEquals("reply flutter/localization Localization.getStringResource: success \"Usu\"",
                run(call + "{\"key\": \"app_name\", \"locale\": \"ko-KR\"}}"));
        assertEquals("reply flutter/localization Localization.getStringResource: success null", run(call + "{\"key\": \"nope\"}}"));
    }

    @Test
    public void localesGoToFlutterAtStartAndOnAConfigurationChange() throws Exception {
        // Boot sends the default locale as four fields: language, country and two empty strings.
        assertEquals("dart <- flutter/localization setLocale [\"en\",\"US\",\"\",\"\"]", dart.out.get(0));
        // The locale step prints its own line and then pushes both locales in order, eight fields
        // in all.
        assertEquals("locale ko-KR,ja-JP\ndart <- flutter/localization setLocale [\"ko\",\"KR\",\"\",\"\",\"ja\",\"JP\",\"\",\"\"]",
                run("{\"locale\": \"ko-KR,ja-JP\"}"));
    }
}
