/*
 * Checks how launch intents reach the Dart side: shares, notification taps and the return from the
 * ad activity become launch messages, and repeated taps are dropped within a time window. Tapping
 * a list route also cancels the matching notification. One test compares the player's full output
 * in order, so any extra or missing line fails it. The other tests call MainActivity's static
 * parser, its cancelNotification and NotifTapFilter directly.
 */
package com.garvonex.usu;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garvonex.usu.start.DartPlayer;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DownloadMath;
import unnamed.NotifTapFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * A share with both text and subject, sent twice below to check that the repeat is dropped.
     */
    private static final String SEND = "{\"intent\": \"activity\", \"action\": \"android.intent.action.SEND\", "
            + "\"extras\": {\"android.intent.extra.TEXT\": \"hello\", \"android.intent.extra.SUBJECT\": \"s\"}}";

    @Test
    public void shareTapAndAdReturnReachDartAsLaunch() throws Exception {
        DartPlayer dart = new DartPlayer(false);
        dart.boot();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("t", "t", NotificationManager.IMPORTANCE_LOW));
        Notification posted = new Notification.Builder(RuntimeEnvironment.getApplication(), "t")
                .setSmallIcon(R.drawable.ic_stat_pause).build();
        // The notification is posted under the id derived from the job id abc, the same id the
        // resume route names.
        manager.notify(DownloadMath.notificationId("abc"), posted);

        dart.run(SEND);
        dart.run(SEND);
        dart.run("{\"intent\": \"activity\", \"action\": \"android.intent.action.VIEW\", \"data\": \"usu://open/list/resume/abc\"}");
        dart.run("{\"intent\": \"activity\", \"component\": \"com.garvonex.usu.ads.AdReturnActivity\", "
                + "\"action\": \"android.intent.action.VIEW\", \"data\": \"usu://open/x\"}");

        // The second identical share produces no launch, and the resume route cancels the abc
        // notification after its launch is delivered. The ad return activity finishes and starts
        // MainActivity with the same action and data, which arrives as a view launch.
        assertEquals(Arrays.asList(
                "dart <- flutter/localization setLocale [\"en\",\"US\",\"\",\"\"]",
                "dart <- usu/launch launch {\"action\":\"send\",\"text\":\"hello\",\"subject\":\"s\"}",
                "notification " + DownloadMath.notificationId("abc") + " null | null",
                "dart <- usu/launch launch {\"action\":\"view\",\"data\":\"usu://open/list/resume/abc\"}",
                "notification " + DownloadMath.notificationId("abc") + " cancelled",
                "finished com.garvonex.usu.ads.AdReturnActivity",
                "started com.garvonex.usu.MainActivity action=android.intent.action.VIEW data=usu://open/x",
                "dart <- usu/launch launch {\"action\":\"view\",\"data\":\"usu://open/x\"}"), dart.out);
        // Nothing is left posted once the tap has been handled.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void launchIntentsAreParsedAndCapped() {
        // A share without text, a view without data and a main intent are not launches, and each
        // gives null.
        assertNull(MainActivity.parseLaunchIntent(new Intent(Intent.ACTION_SEND)));
        assertNull(MainActivity.parseLaunchIntent(new Intent(Intent.ACTION_VIEW)));
        assertNull(MainActivity.parseLaunchIntent(new Intent(Intent.ACTION_MAIN)));
        char[] longText = new char[5000];
        Arrays.fill(longText, 'x');
        Map sent = MainActivity.parseLaunchIntent(new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_TEXT, new String(longText)));
        // 5000 characters of shared text are cut to 4000, and a missing subject becomes an empty
        // string.
        assertEquals(4000, ((String) sent.get("text")).length());
        assertEquals("", sent.get("subject"));
    }

    @Test
    public void onlyListRoutesCancelAndResumeByUsesTheStalledId() {
        MainActivity activity = new DartPlayer(false).boot();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("t", "t", NotificationManager.IMPORTANCE_LOW));
        manager.notify(1003, new Notification.Builder(activity, "t").setSmallIcon(R.drawable.ic_stat_warn).build());
        // A route outside list and a resume route with the id a b both return false and leave
        // notice 1003 posted.
        assertFalse(activity.cancelNotification(Collections.singletonMap("data", "usu://open/x")));
        assertFalse(activity.cancelNotification(Collections.singletonMap("data", "usu://open/list/resume/a b")));
        assertEquals(1, shadowOf(manager).size());
        // resume_by cancels notice 1003, here with low after it.
        assertTrue(activity.cancelNotification(Collections.singletonMap("data", "usu://open/list/resume_by/low")));
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void repeatsAreDroppedOnlyWithinTheWindow() {
        NotifTapFilter filter = new NotifTapFilter(3, false);
        assertTrue(filter.accept(1000, "launch", "k"));
        // A repeat with the same kind and key, 1 ms inside WINDOW_MS, is dropped. A different key
        // at the first time still passes, and the same key at exactly WINDOW_MS after 1000 passes
        // again, so the window excludes its end.
        assertFalse(filter.accept(1000 + NotifTapFilter.WINDOW_MS - 1, "launch", "k"));
        assertTrue(filter.accept(1000, "launch", "other"));
        assertTrue(filter.accept(1000 + NotifTapFilter.WINDOW_MS, "launch", "k"));
    }
}
