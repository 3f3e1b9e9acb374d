/*
 * One script runs against the booted app. It listens on the tab event channel, tries an open with
 * no browser, registers a browser and opens again, checks lastBrowser, and feeds tab events. It
 * then tries a plain-http URL and reads network facts after a network change. The expected list
 * interleaves channel replies with the lines DartPlayer logs for its own steps: browser, started,
 * event and network.
 */
package com.garvonex.usu;

import com.garvonex.usu.start.DartPlayer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.garvonex.usu.PermissionsPluginTest.play;
import static org.junit.Assert.assertEquals;

/** usu/ads and usu/ads/tab as MainActivity joins them: a custom tab through the browser's service. */
@RunWith(RobolectricTestRunner.class)
public class BrowserPluginTest {
    /**
     * Builds the usu/ads open call with the given URL as args.url, inserted as is without
     * escaping.
     */
    private static String open(String url) {
        return "{\"call\": \"usu/ads\", \"method\": \"open\", \"args\": {\"url\": \"" + url + "\"}}";
    }

    @Test
    public void opensACustomTabAndReportsItsLife() throws Exception {
        DartPlayer dart = new DartPlayer(false);
        dart.boot();
        // Asked twice: after the successful open, and after the refused http open, which resets it
        // to pkg null and how none.
        String last = "{\"call\": \"usu/ads\", \"method\": \"lastBrowser\"}";
        // Tab steps 5 and 6 arrive as shown and hidden events. The wait of 200 comes first, after
        // the started line and the lastBrowser reply.
        assertEquals(Arrays.asList(
                "reply usu/ads/tab listen: success null",
                // No browser installed: nothing can open it.
                "reply usu/ads open: success false",
                "browser com.example.browser",
                "reply usu/ads open: success true",
                "started com.example.browser action=android.intent.action.VIEW data=https://example.test",
                "reply usu/ads lastBrowser: success {\"pkg\":\"com.example.browser\",\"how\":\"custom_tab\"}",
                "event usu/ads/tab {\"type\":\"shown\"}",
                "event usu/ads/tab {\"type\":\"hidden\"}",
                // Plain http only to this machine.
                "reply usu/ads open: success false",
                "reply usu/ads lastBrowser: success {\"pkg\":null,\"how\":\"none\"}",
                "network wifi",
                "network vpn=true privateDns=dns.example.test",
                "reply usu/ads netFacts: success {\"privateDnsActive\":true,\"privateDnsServer\":\"dns.example.test\",\"vpn\":true}"),
                play(dart, "{\"listen\": \"usu/ads/tab\"}", open("https://example.test"), "{\"browser\": \"com.example.browser\"}",
                        open("https://example.test"), last, "{\"wait\": 200}", "{\"tab\": 5}", "{\"tab\": 6}",
                        open("http://example.test/x"), last,
                        "{\"network\": \"wifi\", \"vpn\": true, \"privateDns\": \"dns.example.test\"}",
                        "{\"call\": \"usu/ads\", \"method\": \"netFacts\"}"));
    }
}
