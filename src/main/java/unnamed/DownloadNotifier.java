/*
 * Builds and posts the app's download notifications: an ongoing progress notification for a task
 * list, notices for a paused task, stalled tasks and tasks waiting for a network, plus the four
 * silent channels they use. Every visible string comes from text(), which formats a string id in
 * the language of the current settings. Each notice starts from newBuilder and passes through
 * attachNotification, which applies the lock-screen privacy setting, before safeNotify posts it.
 * Shared notices use fixed PendingIntent request codes, and per-task notices use requestCode
 * slots. progressNotification returns its Notification instead of posting it.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.garvonex.usu.MainActivity;
import com.garvonex.usu.R;
import com.garvonex.usu.engine.host.NotificationActionReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

/**
 * 다운로드 진행/대기/일시정지 알림을 표시. 모든 텍스트는 선택 언어의 문자열 번들로 렌더.
 */
public final class DownloadNotifier {
    public static final Regex LIST_ROUTE = new Regex("^usu://open/list/(resume|retry|resume_by)/([A-Za-z0-9_-]{1,64})$");
    /**
     * Small-icon drawable ids, set in the static block. Progress uses DOWNLOAD, or REFRESH for a
     * recent relink; paused and stalled notices use PAUSE, and network waits use WIFI.
     */
    public static final int ICON_DOWNLOAD;
    public static final int ICON_DONE;
    public static final int ICON_WARN;
    public static final int ICON_PAUSE;
    public static final int ICON_WIFI;
    public static final int ICON_REFRESH;
    public final Context context;
    public final AppSettings settings;
    /**
     * Wraps the context's notification service; cancel and safeNotify both post through it.
     */
    public final NotificationManagerCompat poster;

    static {
        ICON_DOWNLOAD = R.drawable.ic_stat_download;
        ICON_DONE = R.drawable.ic_stat_done;
        ICON_WARN = R.drawable.ic_stat_warn;
        ICON_PAUSE = R.drawable.ic_stat_pause;
        ICON_WIFI = R.drawable.ic_stat_wifi;
        ICON_REFRESH = R.drawable.ic_stat_refresh;
    }

    public DownloadNotifier(Context context, AppSettings settings) {
        this.context = context;
        this.settings = settings;
        this.poster = NotificationManagerCompat.from(context);
    }

    /** 진행 알림 생성. mask 의 비트 2 가 서 있으면 네트워크 변경 시각을 0 으로 본다. */
    public static Notification progressNotification(DownloadNotifier notifier, List list, long netChangedAt, int mask) {
        // When bit 2 is set, since is 0, so now - since equals the current epoch milliseconds, far
        // above 60000. The relink check below then always fails and the plain status line is
        // shown.
        long since = (mask & 2) != 0 ? 0L : netChangedAt;
        long now = System.currentTimeMillis();
        // Tasks are split by state; a task whose state is neither "running" nor "waiting" appears
        // in no line or count.
        ArrayList running = new ArrayList<>();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            if (((DownloadTask) o).state.equals("running")) {
                running.add(o);
            }
        }
        ArrayList waitingRaw = new ArrayList<>();
        Iterator iterator1 = list.iterator();
        while (iterator1.hasNext()) {
            Object o = iterator1.next();
            if (((DownloadTask) o).state.equals("waiting")) {
                waitingRaw.add(o);
            }
        }
        // Queue positions shown below follow this sorted order, not the order of the input list.
        List waiting = CollectionsKt.sortedWith(waitingRaw, new TaskComparator(9));
        // When false, task titles are left out of every title and line.
        boolean showTitles = notifier.settings.store.state.privacy.showTitles;
        NotificationCompat.Builder builder = notifier.newBuilder("usu.progress");
        builder.setSmallIcon(ICON_DOWNLOAD);
        builder.setOngoing(true);
        // Tapping the notification opens the app with route "list", under fixed request code 1.
        builder.setContentIntent(notifier.launchPendingIntent(1, "list"));
        // The summary holds a running count, plus a waiting count only if any tasks wait; with 2
        // running and 3 waiting, both parts are joined by " · ". It serves as the title in
        // multi-task mode and as the public-version title in both modes.
        StringBuilder summary = new StringBuilder(notifier.text("count_running", Integer.valueOf(running.size())));
        if (!waiting.isEmpty()) {
            summary.append(" · ");
            summary.append(notifier.text("count_waiting", Integer.valueOf(waiting.size())));
        }
        String summaryText = summary.toString();
        // Single mode covers at most one task in total. With 1 running and 0 waiting it shows that
        // task; with none at all it shows the generic title and an indeterminate bar.
        if (running.size() + waiting.size() <= 1) {
            DownloadTask task = (DownloadTask) CollectionsKt.firstOrNull(running);
            if (task == null) {
                task = (DownloadTask) CollectionsKt.firstOrNull(waiting);
            }
            if (task == null) {
                builder.setContentTitle(notifier.text("running"));
                builder.setProgress(0, 0, true);
            } else {
                // Tasks in phase "pack" or "save" are labelled as making rather than running.
                boolean making = Intrinsics.areEqual(task.phase, "pack") || Intrinsics.areEqual(task.phase, "save");
                // The status word is chosen in this order: a waiting state wins, then the relink
                // phase, then making, else running.
                builder.setContentTitle((showTitles ? notifier.titleOf(task).concat(" ") : "")
                        .concat(task.state.equals("waiting") ? notifier.text("waiting")
                        : Intrinsics.areEqual(task.phase, "relink") ? notifier.text("relink")
                        : making ? notifier.text("making") : notifier.text("running")));
                // 최근 1분 안에 네트워크가 바뀌었으면 재연결 안내
                if (Intrinsics.areEqual(task.phase, "relink") && now - since < 60000L) {
                    builder.setSmallIcon(ICON_REFRESH);
                    builder.setContentText(notifier.text("net_changed"));
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notifier.text("net_changed")));
                } else {
                    builder.setContentText(notifier.statusLine(task));
                }
                // The bar runs to 1000, and both sources are scaled by 10, so a value of 42.5
                // fills 425. A fraction from DownloadMath takes precedence, task.percent is used
                // only when size is positive, and otherwise the bar is indeterminate.
                Double fraction = DownloadMath.fractionOf(task);
                if (fraction != null) {
                    builder.setProgress(1000, (int) (fraction * 10.0), false);
                } else if (task.size > 0) {
                    builder.setProgress(1000, (int) (task.percent * 10.0), false);
                } else {
                    builder.setProgress(0, 0, true);
                }
                // With fixed request code 12 and FLAG_UPDATE_CURRENT, each rebuild replaces the id
                // extra of the earlier cancel intent with this task's id.
                builder.addAction(0, notifier.text("cancel"), notifier.actionIntent(12, "com.garvonex.usu.engine.CANCEL", task.taskId));
            }
        } else {
            builder.setContentTitle(summaryText);
            NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
            // Lists up to 5 running tasks. A task that relinked within the last 60 s shows the
            // relink word instead of its status line.
            for (DownloadTask task : (List<DownloadTask>) CollectionsKt.take(running, 5)) {
                String prefix = showTitles ? notifier.titleOf(task).concat("  ") : "";
                String line = prefix.concat(Intrinsics.areEqual(task.phase, "relink") && now - since < 60000L
                        ? notifier.text("relink") : notifier.statusLine(task));
                style.addLine(line);
            }
            // 진행 중 항목과 합쳐 최대 5줄까지 대기 순번 표시
            Iterator queued = CollectionsKt.take(waiting, Math.max(0, 5 - running.size())).iterator();
            int position = 0;
            while (queued.hasNext()) {
                Object o = queued.next();
                int next = position + 1;
                DownloadTask task = (DownloadTask) o;
                // The first queued task shows "turn_next", and later ones show how many queued
                // tasks are ahead. With 2 running and 4 waiting, 3 are listed: next, 1 ahead, 2
                // ahead.
                String line = (showTitles ? notifier.titleOf(task).concat("  ") : "")
                        .concat(position == 0 ? notifier.text("turn_next") : notifier.text("turn_ahead", Integer.valueOf(position)));
                style.addLine(line);
                position = next;
            }
            builder.setStyle(style);
            DownloadTask first = (DownloadTask) CollectionsKt.firstOrNull(running);
            // The collapsed text shows the first running task's status, or nothing when every task
            // is waiting.
            builder.setContentText(first != null ? notifier.statusLine(first) : "");
            // The bar shows the mean percent of running tasks: 30 and 50 give 40, which fills 400.
            // max(1, ...) avoids division by zero, and an empty running list makes the bar
            // indeterminate.
            double total = 0.0;
            for (Object o : running) {
                total += ((DownloadTask) o).percent;
            }
            builder.setProgress(1000, (int) (total / Math.max(1, running.size()) * 10.0), running.isEmpty());
            builder.addAction(0, notifier.text("list"), notifier.launchPendingIntent(14, "list"));
        }
        notifier.attachNotification(builder, summaryText, "usu.progress");
        return builder.build();
    }

    /** 작업별 PendingIntent 요청 코드. 작업마다 8개 슬롯. */
    public static int requestCode(DownloadTask task, int slot) {
        // Uses the low 24 bits of the id's hash times 8 plus slot, giving each task 8 slots (0 to
        // 7), with a maximum of 134,217,727, which fits an int. A hash of 0x12345678 with slot 2
        // gives 3,430,008 × 8 + 2 = 27,440,066. Ids whose hashes share the low 24 bits get the
        // same codes.
        return (task.taskId.hashCode() & 0xffffff) * 8 + slot;
    }

    /**
     * Builds an explicit broadcast to NotificationActionReceiver carrying the action and an "id"
     * extra, which may be null, as in showWaiting. FLAG_UPDATE_CURRENT overwrites the extras of
     * any earlier intent with the same salt.
     */
    public final PendingIntent actionIntent(int salt, String action, String id) {
        Context context2 = this.context;
        Intent intent = new Intent(context2, NotificationActionReceiver.class).setAction(action).putExtra("id", id);
        // PendingIntents that differ only in extras count as the same, so callers must pass
        // distinct salts.
        return PendingIntent.getBroadcast(context2, salt, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** 진행 계열 알림 공통 base: 색상, 한 번만 알림, 색상화, CATEGORY_PROGRESS. */
    public final NotificationCompat.Builder newBuilder(String channel) {
        Context context2 = this.context;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context2, channel);
        builder.setColor(context2.getColor(R.color.usu_noti));
        builder.setOnlyAlertOnce(true);
        builder.setColorized(true);
        // This default category is kept by every notice except showPaused, which overrides it with
        // "status".
        builder.setCategory("progress");
        return builder;
    }

    public final void cancel(int id) {
        // Uses a null tag, which matches notify(id, ...) in safeNotify, since that call also posts
        // without a tag.
        this.poster.cancel(null, id);
    }

    /**
     * Returns the first non-null result of UrlUtils.clean applied to title, then displayName, then
     * pageUrl, and falls back to the localized "video" text.
     */
    public final String titleOf(DownloadTask t) {
        Map rules = TitleRules.TABLE;
        String clean = UrlUtils.clean(t.title);
        if (clean == null) {
            clean = UrlUtils.clean(t.displayName);
            if (clean == null) {
                String clean2 = UrlUtils.clean(t.pageUrl);
                if (clean2 == null) {
                    return text("video");
                }
                return clean2;
            }
        }
        return clean;
    }

    public final void createChannels() {
        // If the service is unavailable, no channels are created and the method returns quietly.
        NotificationManager sys = this.context.getSystemService(NotificationManager.class);
        if (sys == null) {
            return;
        }
        // Channel names are localized when the channels are created. Creating an existing channel
        // id again updates its name, so calling this after a language change renames the channels.
        List<Pair> infos = CollectionsKt.listOf(new Pair("usu.progress", "ch_progress"),
                new Pair("usu.done", "ch_done"), new Pair("usu.failed", "ch_failed"),
                new Pair("usu.update", "ch_update"));
        for (Pair info : infos) {
            String channelId = (String) info.getFirst();
            String name = (String) info.getSecond();
            // Low importance, with no sound and no vibration: every channel stays silent.
            NotificationChannel channel = new NotificationChannel(channelId, text(name), NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            channel.enableVibration(false);
            // Only the ongoing progress channel hides its launcher badge.
            channel.setShowBadge(!Intrinsics.areEqual(channelId, "usu.progress"));
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            sys.createNotificationChannel(channel);
        }
    }

    /**
     * If DownloadMath gives a fraction, the line is the "making_pct" text with that value.
     * Otherwise it joins the formatted percent, " · ", and the size of bytesDone + partial,
     * formatted for the current language.
     */
    public final String statusLine(DownloadTask t) {
        Number fraction = DownloadMath.fractionOf(t);
        if (fraction != null) {
            return text("making_pct", StringResources.formatPercent(fraction.doubleValue()));
        }
        Map fallback = StringResources.koMessages;
        return ErrorLogger.join(StringResources.formatPercent(t.percent), " · ", StringResources.formatSize(t.bytesDone + t.partial, ((LocaleConfig) this.settings.current()).lang));
    }

    /** 잠금화면 공개 여부. 비공개면 제목만 담은 공개용 알림을 붙인다. */
    public final NotificationCompat.Builder attachNotification(NotificationCompat.Builder builder, String title, String slot) {
        // Visibility 1 is public, so the full notification shows on the lock screen.
        if (this.settings.store.state.privacy.showOnLockScreen) {
            builder.setVisibility(1);
            return builder;
        }
        // The public copy shows only ICON_DOWNLOAD and the given title, on the given channel.
        // Callers pass a count or the "paused" text here, never a task title.
        NotificationCompat.Builder st = newBuilder(slot);
        st.setSmallIcon(ICON_DOWNLOAD);
        st.setContentTitle(title);
        Notification it = st.build();
        // Visibility 0 is private, so the lock screen shows the public copy attached here.
        builder.setVisibility(0);
        builder.setPublicVersion(it);
        return builder;
    }

    public final PendingIntent launchPendingIntent(int salt, String path) {
        Context context2 = this.context;
        // Opens the app's own launch activity. If there is none, an empty Intent is used; either
        // way the route travels in the "usu_route" extra.
        Intent launch = context2.getPackageManager().getLaunchIntentForPackage(context2.getPackageName());
        if (launch == null) {
            launch = new Intent();
        }
        Intent intent = launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("usu_route", path);
        return PendingIntent.getActivity(context2, salt, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public final PendingIntent viewIntent(int salt, String op, String id) {
        Context context2 = this.context;
        // An explicit VIEW intent to MainActivity with a URI in the form LIST_ROUTE matches.
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance instead of stacking a new one.
        Intent intent = new Intent(context2, MainActivity.class).setAction("android.intent.action.VIEW")
                .setData(Uri.parse("usu://open/list/" + op + "/" + id)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context2, salt, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public final void safeNotify(int id, Notification not) {
        NotificationManagerCompat notificationPoster = this.poster;
        try {
            // Nothing is posted while the user has notifications turned off for the app.
            if (notificationPoster.areNotificationsEnabled()) {
                notificationPoster.notify(id, not);
            }
        } catch (SecurityException e) {
            // 알림 권한이 없으면 표시하지 않음
        }
    }

    /** 저장 공간 등으로 일시정지된 작업 알림. lowStorage 면 저장소 설정 바로가기 추가. */
    public final void showPaused(DownloadTask task, String message, boolean lowStorage) {
        // Each task gets its own notification id from DownloadMath, and uses its requestCode slots
        // 1 to 3 for the content, resume and storage intents.
        boolean showTitles = this.settings.store.state.privacy.showTitles;
        NotificationCompat.Builder builder = newBuilder("usu.progress");
        builder.setSmallIcon(ICON_PAUSE);
        builder.setCategory("status");
        builder.setContentTitle((showTitles ? titleOf(task).concat(" ") : "").concat(text("paused")));
        builder.setContentText(message);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        String id = task.taskId;
        // Tapping opens the app at route "storage?job=<taskId>".
        builder.setContentIntent(launchPendingIntent(requestCode(task, 1), "storage?job=".concat(id)));
        builder.setAutoCancel(true);
        builder.addAction(0, text("resume"), viewIntent(requestCode(task, 2), "resume", id));
        // Only when storage is low is there a shortcut to the system internal-storage settings
        // screen.
        if (lowStorage) {
            String label = text("manage_space");
            int code = requestCode(task, 3);
            Intent intent = new Intent("android.settings.INTERNAL_STORAGE_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent activity = PendingIntent.getActivity(this.context, code, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(0, label, activity);
        }
        int notificationId = DownloadMath.notificationId(id);
        attachNotification(builder, text("paused"), "usu.progress");
        safeNotify(notificationId, builder.build());
    }

    /** 진전 없이 멈춘 작업 수와 사유별 안내. count 가 0 이면 알림 제거. */
    public final void showStalled(int count, String reason) {
        // Stalled notices share fixed id 1003, so a count of 0 removes the notice and nothing is
        // posted.
        if (count == 0) {
            cancel(1003);
            return;
        }
        String detail;
        switch (reason) {
            case "background":
                detail = text("paused_background");
                break;
            case "timeout":
                detail = text("paused_timeout");
                break;
            case "crash":
                detail = text("paused_crash");
                break;
            // Any reason other than background, timeout or crash gets the restart text.
            default:
                detail = text("paused_restart");
                break;
        }
        // The extra hint is appended unless the reason is listed in PauseReasons.NO_HINT.
        if (!PauseReasons.NO_HINT.contains(reason)) {
            detail = ErrorLogger.join(detail, " ", text("paused_hint"));
        }
        NotificationCompat.Builder builder = newBuilder("usu.progress");
        builder.setSmallIcon(ICON_PAUSE);
        Map fallback = StringResources.koMessages;
        String tag = ((LocaleConfig) this.settings.current()).lang;
        // 단수형 → 선택 언어 → 기본 번들 → 키 자체 순으로 서식 문자열 선택
        String format = "stalled";
        String one;
        if (count == 1) {
            one = (String) StringResources.bundleFor(tag).get("stalled".concat("_one"));
        } else {
            one = null;
        }
        // Locale.ROOT keeps the count in ASCII digits whatever the language. If no bundle has the
        // key, the format stays the literal "stalled", which String.format prints unchanged,
        // ignoring the count.
        Locale locale = Locale.ROOT;
        if (one == null) {
            String own = (String) StringResources.bundleFor(tag).get("stalled");
            if (own == null) {
                own = (String) StringResources.koMessages.get("stalled");
                if (own != null) {
                    format = own;
                }
            } else {
                format = own;
            }
        } else {
            format = one;
        }
        builder.setContentTitle(String.format(locale, format, Integer.valueOf(count)));
        builder.setContentText(detail);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(detail));
        builder.setContentIntent(launchPendingIntent(31, "list"));
        builder.setAutoCancel(true);
        // Resume sends the reason as the id in a resume_by URI, so a reason must fit LIST_ROUTE's
        // id pattern to match it. Codes 31 to 33 keep these three intents apart.
        builder.addAction(0, text("resume"), viewIntent(32, "resume_by", reason));
        builder.addAction(0, text("list"), launchPendingIntent(33, "list"));
        safeNotify(1003, builder.build());
    }

    public final String text(String id, Object... args) {
        Map fallback = StringResources.koMessages;
        // The varargs array is copied before being handed to StringResources.format with the
        // current language tag.
        return StringResources.format(((LocaleConfig) this.settings.current()).lang, id, Arrays.copyOf(args, args.length));
    }

    /** Wi-Fi/네트워크 대기 알림. 대기 없음 또는 다른 사유면 알림 제거. */
    public final void showWaiting(int count, String reason) {
        // The notice shows only for a nonzero count with reason "wifi" or "network"; any other
        // case removes notice 1002.
        if (count != 0 && (reason.equals("wifi") || reason.equals("network"))) {
            boolean wifi = reason.equals("wifi");
            NotificationCompat.Builder builder = newBuilder("usu.progress");
            builder.setSmallIcon(ICON_WIFI);
            builder.setContentTitle(text(wifi ? "wait_wifi" : "wait_net"));
            builder.setContentText(text(wifi ? "wait_wifi_text" : "wait_net_text"));
            builder.setContentIntent(launchPendingIntent(21, "list"));
            if (wifi) {
                // Only the Wi-Fi wait offers a mobile-data action, sent as a broadcast with a null
                // id.
                builder.addAction(0, text("on_mobile"), actionIntent(22, "com.garvonex.usu.engine.ONCE_ON_MOBILE", null));
            }
            // On a private lock screen, only the waiting count is shown.
            attachNotification(builder, text("count_waiting", count), "usu.progress");
            safeNotify(1002, builder.build());
            return;
        }
        cancel(1002);
    }
}
