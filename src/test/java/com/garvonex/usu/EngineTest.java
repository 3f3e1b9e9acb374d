/*
 * Drives the engine's method channel from a scripted Dart side and checks each reply and event
 * line the player prints. Every test starts from boot(), which listens on the events channel and
 * attaches before any other call. call() sends one method and reads its reply from the output
 * lines added since the send. success() and stateOf() build on call() to parse JSON replies and
 * look up one job, while snapshotsSince() counts the snapshot events pushed after a mark. The
 * tests cover the job lifecycle, refusals, the page fetch relayed to Dart, settings, host verdicts
 * and permits, and the JSON round trip of a stored job.
 */
package com.garvonex.usu;

import com.garvonex.usu.start.DartPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AdTicket;
import unnamed.DownloadTask;
import unnamed.JobLink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The usu/engine channel as MainActivity joins it, played from the Dart side. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    /**
     * Page URLs double as job ids: pause, resume and cancel below pass the URL as id.
     */
    private static final String ONE = "https://example.org/watch/1";
    private static final String TWO = "https://example.org/watch/2";
    private DartPlayer dart;

    @Before
    public void boot() throws Exception {
        dart = new DartPlayer(false);
        dart.boot();
        // Listening first means the snapshot events that later calls push reach the output, where
        // snapshotsSince() counts them.
        dart.run("{\"listen\": \"usu/engine/events\"}");
        call("attach", "{}");
    }

    /**
     * Only lines printed after this send are scanned, so a reply left by an earlier call to the
     * same method can't be taken for this one. The copy is iterated instead of the live sublist,
     * which would throw if the player appended a line during the loop. A method that got no reply
     * fails the test and shows the whole output.
     */
    private String call(String method, String args) throws Exception {
        int before = dart.out.size();
        dart.run("{\"call\": \"usu/engine\", \"method\": \"" + method + "\", \"args\": " + args + "}");
        for (String line : new ArrayList<>(dart.out.subList(before, dart.out.size()))) {
            if (line.startsWith("reply usu/engine " + method + ": ")) {
                return line.substring(("reply usu/engine " + method + ": ").length());
            }
        }
        throw new AssertionError("no reply to " + method + ": " + dart.out);
    }

    /**
     * Fails with the reply text as its message unless the reply is a success carrying a JSON
     * object, then parses the part after the prefix; replies such as "success true" need call()
     * instead.
     */
    private JSONObject success(String method, String args) throws Exception {
        String reply = call(method, args);
        assertTrue(reply, reply.startsWith("success {"));
        return new JSONObject(reply.substring("success ".length()));
    }

    /**
     * Reads the job's state from a fresh list call, or returns "gone" when no job has that page
     * URL, so a removed job can be asserted like any other state.
     */
    private String stateOf(String pageUrl) throws Exception {
        JSONArray jobs = success("list", "{}").getJSONArray("jobs");
        for (int i = 0; i < jobs.length(); i++) {
            if (jobs.getJSONObject(i).getString("pageUrl").equals(pageUrl)) {
                return jobs.getJSONObject(i).getString("state");
            }
        }
        return "gone";
    }

    private int snapshotsSince(int from) {
        int count = 0;
        for (String line : new ArrayList<>(dart.out.subList(from, dart.out.size()))) {
            if (line.startsWith("event usu/engine/events {\"type\":\"snapshot\"")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void jobsAreAddedChangedAndKeptAcrossARestart() throws Exception {
        // A new job starts in finding and isn't reused. Adding the same page again returns the
        // first job's id with reused set, so two adds of ONE and one of TWO leave two jobs.
        JSONObject first = success("add", "{\"pageUrl\": \"" + ONE + "\", \"title\": \"One\"}");
        assertEquals("finding", first.getString("state"));
        assertFalse(first.getBoolean("reused"));
        success("add", "{\"pageUrl\": \"" + TWO + "\"}");
        JSONObject again = success("add", "{\"pageUrl\": \"" + ONE + "\"}");
        assertTrue(again.getBoolean("reused"));
        assertEquals(first.getString("id"), again.getString("id"));
        assertEquals(2, success("snapshot", "{}").getJSONArray("jobs").length());

        // Marks the output so that only snapshot events caused by the pause, resume and cancel are
        // counted.
        int mark = dart.out.size();
        assertEquals("paused", success("pause", "{\"id\": \"" + ONE + "\"}").getString("state"));
        // Resuming goes back to finding, not to a running state.
        assertEquals("finding", success("resume", "{\"id\": \"" + ONE + "\"}").getString("state"));
        assertEquals("success true", call("cancel", "{\"id\": \"" + TWO + "\"}"));
        assertEquals("canceled", stateOf(TWO));
        // Snapshot events may arrive after the replies, so the player settles before they are
        // counted; at least one per change is expected.
        dart.settle(50);
        assertTrue(snapshotsSince(mark) >= 3);
        // Only the canceled TWO counts as finished, so the reply is a count of 1 and ONE stays.
        assertEquals("success 1", call("remove", "{\"finished\": true}"));
        assertEquals("gone", stateOf(TWO));

        assertEquals("paused", success("pause", "{\"id\": \"" + ONE + "\"}").getString("state"));
        // The paused state survives a restart, so it is read back from the stored jobs.
        dart.run("{\"restart\": true}");
        assertEquals("paused", stateOf(ONE));
    }

    @Test
    public void refusalsAndUnknownCommandsAreChannelReplies() throws Exception {
        // Refusals come back as channel errors made of a code, a null message and null details: no
        // id gives bad_args, an unknown id gives gone, and an unknown method gives notImplemented
        // rather than an error.
        assertEquals("error [\"bad_args\",null,null]", call("pause", "{}"));
        assertEquals("error [\"gone\",null,null]", call("pause", "{\"id\": \"nope\"}"));
        assertEquals("notImplemented", call("noSuchCommand", "{}"));
        success("add", "{\"pageUrl\": \"" + ONE + "\"}");
        // An unknown ad state and a first call on a job that is still finding are both refused as
        // bad_state.
        assertEquals("error [\"bad_state\",null,null]", call("adState", "{\"id\": \"" + ONE + "\", \"state\": \"odd\"}"));
        assertEquals("error [\"bad_state\",null,null]", call("first", "{\"id\": \"" + ONE + "\"}"));
    }

    @Test
    public void aPageFetchAnswersTheDartSidesPageOrItsFailure() throws Exception {
        String page = "{\"uri\": \"https://site.test/e/alpha\", \"what\": \"page\"}";
        // The Dart answer is queued before fetchPage is called, because fetchPage asks the Dart
        // side for the page and relays its answer.
        dart.run("{\"answer\": \"usu/engine\", \"method\": \"pageFetch\", \"result\": "
                + "{\"bytes\": {\"$utf8\": \"<p>hi</p>\"}, \"st\": 200, \"via\": \"kept\", \"ms\": 12}}");
        // The $utf8 text arrives as a JSON array of byte values, and st, via and ms are passed
        // through as given.
        assertEquals("success {\"bytes\":[60,112,62,104,105,60,47,112,62],\"st\":200,\"via\":\"kept\",\"ms\":12}", call("fetchPage", page));
        dart.run("{\"answer\": \"usu/engine\", \"method\": \"pageFetch\", \"result\": {\"bytes\": {\"$utf8\": \"x\"}, \"st\": 404}}");
        // A non-2xx status still gives a success reply, with err built from st and the code, so
        // 404 gives st404. A Dart-side error becomes err carrying its message.
        assertEquals("success {\"err\":\"st404\"}", call("fetchPage", page));
        dart.run("{\"answer\": \"usu/engine\", \"method\": \"pageFetch\", \"error\": \"blocked\"}");
        assertEquals("success {\"err\":\"blocked\"}", call("fetchPage", page));
    }

    @Test
    public void settingsAreSavedAndReported() throws Exception {
        assertEquals("success true", call("configure", "{\"identity\": {\"userAgent\": \"UsuTest/1\"}, \"wifiOnly\": true, \"lang\": \"en\"}"));
        // setConcurrency replies with the value it stored, which the snapshot and the list then
        // report.
        assertEquals("success 2", call("setConcurrency", "{\"n\": 2}"));
        assertEquals("success true", call("setNetwork", "{\"mode\": \"any\"}"));
        assertEquals("success true", call("setSpeedCap", "{\"bps\": 250000}"));
        JSONObject snapshot = success("snapshot", "{}");
        assertEquals(2, snapshot.getInt("concurrency"));
        assertEquals("any", snapshot.getString("network"));
        assertEquals(250000, snapshot.getInt("speedCap"));
        assertEquals(2, success("list", "{}").getInt("concurrency"));
        call("setDir", "{\"key\": \"movies\", \"folder\": \"Usu\", \"sub\": \"clips\"}");
        // The key given to setDir comes back under name, with folder and sub as sent.
        assertEquals("{\"name\":\"movies\",\"folder\":\"Usu\",\"sub\":\"clips\"}", success("lastOptions", "{}").toString());
    }

    @Test
    public void hostsAndPermitsAnswerFromWhatWasStored() throws Exception {
        call("hostApprove", "{\"host\": \"cdn.example.com\"}");
        call("hostReject", "{\"host\": \"bad.example.com\", \"reason\": \"ads\"}");
        String catalog = call("hostCatalog", "{}");
        // The catalog lists each host with its verdict, and a rejection keeps its reason; after
        // hostReset the catalog is an empty array.
        assertTrue(catalog, catalog.contains("{\"host\":\"cdn.example.com\",\"verdict\":\"allowed\""));
        assertTrue(catalog, catalog.contains("\"verdict\":\"rejected\",\"reason\":\"ads\""));
        assertTrue(success("hostStatus", "{}").getJSONArray("allowed").toString().contains("cdn.example.com"));
        call("hostReset", "{}");
        assertEquals("success []", call("hostCatalog", "{}"));

        String permit = "{\"key\": \"k\", \"lane\": \"l\", \"displayName\": \"D\", \"supplier\": \"s\", \"remoteId\": \"r\", \"maxBytes\": 1000}";
        assertEquals("success true", call("addPermit", permit));
        JSONObject usage = success("permitUsage", "{\"key\": \"k\"}");
        // A fresh permit has used nothing, so its left bytes equal its maxBytes of 1000; once
        // revoked, its usage is null.
        assertEquals(1000, usage.getInt("leftBytes"));
        call("revokePermit", "{\"key\": \"k\"}");
        assertEquals("success null", call("permitUsage", "{\"key\": \"k\"}"));
    }

    @Test
    public void aJobReadsBackWhatItWrote() throws Exception {
        JobLink link = new JobLink("javclan", "m1234", null, "https://cdn.example.com/a/master.m3u8");
        DownloadTask task = DownloadTask.fromJson(new JSONObject()
                .put("id", "abcdefgh12").put("key", ONE).put("pageUrl", ONE).put("state", "paused")
                .put("link", link.toJson()).put("candidates", new JSONArray().put(link.toJson()))
                .put("ad", new JSONObject().put("ticket", "t1").put("state", "shown"))
                .put("retryUntil", 5L).put("retryTaps", 2).put("pageKeys", new JSONObject().put("a", "b")));
        DownloadTask back = DownloadTask.fromJson(task.toJson());
        // Serializing the rebuilt task gives the same JSON text, so a round trip neither loses nor
        // changes a field.
        assertEquals(task.toJson().toString(), back.toJson().toString());
        assertEquals(link, back.link);
        assertEquals("shown", back.ad.state);
        // The source JSON has no retryable key, yet the rebuilt task is retryable, with retryUntil
        // 5 and retryTaps 2 set.
        assertTrue(back.retryable);
        // Fields the stored ad left out come back as empty strings and zero, which equality with
        // this ticket checks.
        assertEquals(new AdTicket("t1", "", "", "", 0L, "shown"), back.ad);
    }
}
