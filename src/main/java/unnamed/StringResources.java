/*
 * Looks up user-facing text by key in one of three fixed message maps and formats byte sizes and
 * percentages for display. bundleFor picks a map from a language string, falling back to the
 * default locale's language when the string is empty. format resolves a key through the chosen
 * map, then the Korean map, then the key itself, and fills any placeholders. The three maps are
 * static final fields filled once in the static initializer, so every method reads the same shared
 * tables. formatSize and formatPercent build their text directly and do not use the maps.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/*
 * Download and update messages in Korean, English and Japanese, keyed by name.
 * Keys missing from the chosen language fall back to Korean, then to the key itself.
 */

public abstract class StringResources {
    /**
     * Each map is built in the static block from 57 key/text pairs. Values are read back with a
     * cast to String in format, so only strings belong here. This map is also the second lookup
     * for every language, so a key must be present here to get any real text when the chosen
     * language lacks it.
     */
    public static final Map koMessages;
    public static final Map englishMessages;
    public static final Map japaneseMessages;

    /**
     * Returns one of the three maps and never null. Any result other than a Korean or Japanese
     * match, including an unknown code, gives the English map. A null argument throws
     * NullPointerException at the length check, because only the empty string is treated as "no
     * language given".
     */
    public static final Map bundleFor(final String lang) {
        // An empty string means the device locale decides. For example, with lang "" on a device
        // whose default language is "ja", m becomes "ja" and the Japanese map is returned.
        String m = lang.length() == 0 ? Locale.getDefault().getLanguage() : lang;
        // Korean is tested before Japanese. The two codes differ, so the order only matters if
        // ContextRunner.matches can accept both for the same input.
        if (ContextRunner.matches(m, "ko")) {
            return koMessages;
        }
        if (ContextRunner.matches(m, "ja")) {
            return japaneseMessages;
        }
        // English is the catch-all, so "fr", "zh" or any unmatched value all read English text.
        return englishMessages;
    }

    /**
     * Resolves a template in three steps: the chosen language's map, then the Korean map, then the
     * key string itself. It returns without formatting when there are no args. The result is never
     * null for a non-null key.
     */
    public static final String format(final String lang, final String key, final Object... args) {
        // A key absent from the chosen map yields null here rather than an exception, which lets
        // the Korean and key-name fallbacks below take over.
        String f = (String) bundleFor(lang).get(key);
        if (f == null) {
            // Only reached when the chosen map has no entry. Looking up Korean first gives a
            // localized sentence rather than a raw identifier.
            f = (String) koMessages.get(key);
        }
        if (f == null) {
            // The last fallback shows the key itself, such as "err_unknown". If args were also
            // passed, that key is then used as the format pattern below.
            f = key;
        }
        // With no args the template comes back untouched, so a placeholder survives as text. For
        // example, format("en", "making_pct") returns "Creating the file %s".
        if (args.length == 0) {
            return f;
        }
        // Locale.ROOT keeps number rendering the same across device locales. %d needs an
        // integer-typed argument; a String for count_running would throw
        // IllegalFormatConversionException. Too few args throws MissingFormatArgumentException,
        // and extra args are ignored.
        return String.format(Locale.ROOT, f, Arrays.copyOf(args, args.length));
    }

    /**
     * Renders a byte count with one decimal and a unit from KB to TB, using 1024 as the step. The
     * number is formatted in the locale from tag, or the device locale when tag is empty, so the
     * decimal separator follows that locale.
     */
    public static final String formatSize(final long bytes, final String tag) {
        // The unit list starts at KB, not bytes, so even a tiny size is shown in KB. Its last
        // index caps the loop below.
        List units = CollectionOverflowKt.listOf("KB", "MB", "GB", "TB");
        // Dividing once up front turns bytes into KB. For example, 5,242,880 bytes becomes 5120.0
        // here.
        double value = ((double) bytes) / 1024.0;
        int i = 0;
        // Steps up one unit per 1024 while a larger unit exists. Continuing the example, 5120.0 KB
        // becomes 5.0 with i = 1, giving "5.0 MB". Past TB the loop stops, so 2^52 bytes shows as
        // "4096.0 TB". A value just under 1024, like 1023.96 KB, stays in KB and %.1f rounds it to
        // "1024.0 KB".
        while (value >= 1024.0 && i < units.size() - 1) {
            value /= 1024.0;
            i++;
        }
        // The floor of 0.1 keeps small and zero sizes from printing as "0.0". 0 bytes, 100 bytes
        // and any negative count all give "0.1 KB".
        Object[] objArr = {Double.valueOf(Math.max(value, 0.1d)), (String) units.get(i)};
        // The locale affects only the number; the unit text is inserted unchanged. Under a German
        // tag, for example, the result reads "5,0 MB" instead of "5.0 MB".
        return String.format(Locale.forLanguageTag(tag.length() == 0 ? Locale.getDefault().toLanguageTag() : tag), "%.1f %s", Arrays.copyOf(objArr, objArr.length));
    }

    /**
     * Turns a percentage on a 0 to 100 scale into short text. Values are always truncated, never
     * rounded up. Whole numbers are used from 10 up, one decimal below 10, with the ends clamped
     * to "0%" and "100%".
     */
    public static final String formatPercent(final double pct) {
        // This check comes first, so anything at or above 100, such as 150, reads "100%". It is
        // the only way to reach "100%".
        if (pct >= 100.0d) {
            return "100%";
        }
        // Truncation means 99.9 shows "99%", so the text does not claim completion until pct
        // actually reaches 100.
        if (pct >= 10.0d) {
            return ((int) Math.floor(pct)) + "%";
        }
        // Zero and negative inputs give "0%". A NaN input fails every comparison here and falls
        // through to the last step, where %.1f prints it as "NaN%".
        if (pct <= 0.0d) {
            return "0%";
        }
        // Truncates to one decimal rather than rounding, so 9.99 gives 99.9 and then 99 after
        // flooring, which reads "9.9%". The tiny 1e-9 added before flooring lets a product that
        // lands a hair under a whole tenth because of binary error still floor to that tenth
        // instead of dropping one step.
        Object[] objArr = {Double.valueOf(Math.floor((pct * 10.0d) + 1.0E-9d) / 10.0d)};
        // Locale.ROOT fixes the decimal point as '.', unlike formatSize, which follows a caller
        // locale. The doubled %% prints a literal percent sign.
        return String.format(Locale.ROOT, "%.1f%%", Arrays.copyOf(objArr, objArr.length));
    }

    static {
        // Each language array has 57 slots, and every slot is filled before the map is built.
        // Adding a key means growing the size and adding a pair in all three arrays. Otherwise the
        // other languages fall back to Korean.
        QueryParam[] pairs = new QueryParam[57];
        pairs[0] = new QueryParam("ch_progress", "\ub2e4\uc6b4\ub85c\ub4dc \uc911");
        pairs[1] = new QueryParam("ch_done", "\uc644\ub8cc");
        pairs[2] = new QueryParam("ch_failed", "\uc2e4\ud328");
        pairs[3] = new QueryParam("ch_update", "\uc0c8 \ubc84\uc804");
        pairs[4] = new QueryParam("running", "\ub2e4\uc6b4\ub85c\ub4dc \uc911\u2026");
        pairs[5] = new QueryParam("paused", "\uba48\ucda4");
        pairs[6] = new QueryParam("waiting", "\ub300\uae30");
        pairs[7] = new QueryParam("failed", "\uc2e4\ud328");
        pairs[8] = new QueryParam("done", "\uc644\ub8cc");
        pairs[9] = new QueryParam("expired", "\uae30\uac04 \uc9c0\ub0a8");
        pairs[10] = new QueryParam("relink", "\ub2e4\uc2dc \uc900\ube44 \uc911");
        pairs[11] = new QueryParam("making", "\ud30c\uc77c \ub9cc\ub4dc\ub294 \uc911");
        pairs[12] = new QueryParam("lowered", "\ub0ae\uc740 \ud654\uc9c8");
        // This template takes one %s, which accepts any object. Calling it without args returns
        // the raw "%s" text, as noted in format.
        pairs[13] = new QueryParam("making_pct", "\ud30c\uc77c \ub9cc\ub4dc\ub294 \uc911 %s");
        pairs[14] = new QueryParam("cancel", "\ucde8\uc18c");
        pairs[15] = new QueryParam("resume", "\uc774\uc5b4\uc11c \ub2e4\uc6b4\ub85c\ub4dc");
        pairs[16] = new QueryParam("list", "\ub2e4\uc6b4\ub85c\ub4dc \ubaa9\ub85d");
        pairs[17] = new QueryParam("play", "\ubc14\ub85c \ubcf4\uae30");
        pairs[18] = new QueryParam("files", "\ud30c\uc77c");
        pairs[19] = new QueryParam("page", "\uc791\ud488 \ud398\uc774\uc9c0");
        // The %s here takes one argument and is placed first in the Korean and Japanese text. Its
        // position varies per language, so callers pass the value and let the template place it.
        pairs[20] = new QueryParam("kept", "%s \ub2e4\uc6b4\ub85c\ub4dc\ub428");
        pairs[21] = new QueryParam("paused_hint", "\uba48\ucd98 \uacf3\ubd80\ud130 \uc774\uc5b4\uc11c \ub2e4\uc6b4\ub85c\ub4dc\ud574\uc694.");
        pairs[22] = new QueryParam("err_failed", "\ub2e4\uc6b4\ub85c\ub4dc\ud558\uc9c0 \ubabb\ud588\uc5b4\uc694. \uc7a0\uc2dc \ud6c4 \ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc138\uc694.");
        pairs[23] = new QueryParam("err_bad_body", "\uc601\uc0c1 \uc77c\ubd80\uac00 \uae68\uc838 \uc788\uc5b4 \ub2e4\uc6b4\ub85c\ub4dc\ud558\uc9c0 \ubabb\ud588\uc5b4\uc694.");
        pairs[24] = new QueryParam("err_gone", "\uc601\uc0c1\uc744 \ucc3e\uc744 \uc218 \uc5c6\uc5b4 \ub2e4\uc6b4\ub85c\ub4dc\ud558\uc9c0 \ubabb\ud588\uc5b4\uc694.");
        pairs[25] = new QueryParam("err_no_host", "\uc9c0\uae08\uc740 \ub2e4\uc6b4\ub85c\ub4dc\ud560 \uc218 \uc5c6\ub294 \uc791\ud488\uc774\uc5d0\uc694.");
        // The three host error keys below carry the same text as err_failed in this language. The
        // keys stay separate so each language can word them differently.
        pairs[26] = new QueryParam("err_host_refused", "\ub2e4\uc6b4\ub85c\ub4dc\ud558\uc9c0 \ubabb\ud588\uc5b4\uc694. \uc7a0\uc2dc \ud6c4 \ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc138\uc694.");
        pairs[27] = new QueryParam("err_host_busy", "\ub2e4\uc6b4\ub85c\ub4dc\ud558\uc9c0 \ubabb\ud588\uc5b4\uc694. \uc7a0\uc2dc \ud6c4 \ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc138\uc694.");
        pairs[28] = new QueryParam("err_host_down", "\ub2e4\uc6b4\ub85c\ub4dc\ud558\uc9c0 \ubabb\ud588\uc5b4\uc694. \uc7a0\uc2dc \ud6c4 \ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc138\uc694.");
        pairs[29] = new QueryParam("err_network", "\uc778\ud130\ub137 \uc5f0\uacb0\uc744 \ud655\uc778\ud558\uace0 \ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc138\uc694.");
        pairs[30] = new QueryParam("err_no_space", "\uc800\uc7a5 \uacf5\uac04\uc774 \ubd80\uc871\ud574\uc694.");
        pairs[31] = new QueryParam("err_not_saved", "\ud30c\uc77c\uc744 \uc800\uc7a5\ud558\uc9c0 \ubabb\ud588\uc5b4\uc694.");
        pairs[32] = new QueryParam("err_expired_page", "\ub2e4\uc6b4\ub85c\ub4dc\ud560 \uc218 \uc788\ub294 \uc2dc\uac04\uc774 \uc9c0\ub0ac\uc5b4\uc694. \uc791\ud488 \ud398\uc774\uc9c0\uc5d0\uc11c \ub2e4\uc2dc \ub2e4\uc6b4\ub85c\ub4dc\ud574 \uc8fc\uc138\uc694.");
        // The four count keys use %d, so format must receive an integer-typed argument such as
        // Integer or Long for these.
        pairs[33] = new QueryParam("count_running", "\ub2e4\uc6b4\ub85c\ub4dc \uc911 %d");
        pairs[34] = new QueryParam("count_waiting", "\ub300\uae30 %d");
        pairs[35] = new QueryParam("count_paused", "\uba48\ucda4 %d");
        pairs[36] = new QueryParam("count_done", "\uc644\ub8cc %d");
        pairs[37] = new QueryParam("turn_next", "\ub300\uae30 \u00b7 \ub2e4\uc74c \ucc28\ub840");
        pairs[38] = new QueryParam("turn_ahead", "\ub300\uae30 \u00b7 \uc55e\uc5d0 %d\uac1c");
        pairs[39] = new QueryParam("wait_wifi", "\ub300\uae30 \u00b7 \uc640\uc774\ud30c\uc774 \uae30\ub2e4\ub9ac\ub294 \uc911");
        pairs[40] = new QueryParam("wait_wifi_text", "\uc640\uc774\ud30c\uc774\uc5d0 \uc5f0\uacb0\ub418\uba74 \uc774\uc5b4\uc11c \ub2e4\uc6b4\ub85c\ub4dc\ud574\uc694.");
        pairs[41] = new QueryParam("on_mobile", "\ubaa8\ubc14\uc77c \ub370\uc774\ud130\ub85c \ub2e4\uc6b4\ub85c\ub4dc");
        pairs[42] = new QueryParam("wait_net", "\ub300\uae30 \u00b7 \uc5f0\uacb0 \uae30\ub2e4\ub9ac\ub294 \uc911");
        pairs[43] = new QueryParam("wait_net_text", "\uc778\ud130\ub137\uc774 \ub2e4\uc2dc \uc5f0\uacb0\ub418\uba74 \uc774\uc5b4\uc11c \ub2e4\uc6b4\ub85c\ub4dc\ud574\uc694.");
        pairs[44] = new QueryParam("net_changed", "\uc778\ud130\ub137 \uc5f0\uacb0\uc774 \ubc14\ub00c\uc5c8\uc5b4\uc694. \uba48\ucd98 \uacf3\ubd80\ud130 \uc774\uc5b4\uc11c \ub2e4\uc6b4\ub85c\ub4dc\ud574\uc694.");
        // stalled and stalled_one hold identical text in this language. A caller choosing between
        // them by count still gets correct output here, while English uses the split for singular
        // versus plural.
        pairs[45] = new QueryParam("stalled", "\uba48\ucd98 \ub2e4\uc6b4\ub85c\ub4dc %d");
        pairs[46] = new QueryParam("stalled_one", "\uba48\ucd98 \ub2e4\uc6b4\ub85c\ub4dc %d");
        pairs[47] = new QueryParam("paused_restart", "\ub2e4\uc2dc \uc2dc\uc791\ub3fc\uc11c \uba48\ucdc4\uc5b4\uc694.");
        pairs[48] = new QueryParam("paused_crash", "\ubb38\uc81c\uac00 \uc0dd\uaca8 \uba48\ucdc4\uc5b4\uc694.");
        pairs[49] = new QueryParam("paused_timeout", "\uc571\uc744 \uc5f4\uba74 \uc774\uc5b4\uc11c \ub2e4\uc6b4\ub85c\ub4dc\ud574\uc694.");
        pairs[50] = new QueryParam("paused_background", "\uc571\uc744 \ub2eb\uc740 \uc0ac\uc774\uc5d0 \uba48\ucdc4\uc5b4\uc694. \uc571\uc744 \uc5f4\uba74 \uc774\uc5b4\uc11c \ub2e4\uc6b4\ub85c\ub4dc\ud574\uc694.");
        pairs[51] = new QueryParam("paused_space", "\uc800\uc7a5 \uacf5\uac04\uc774 \ubd80\uc871\ud574 \uba48\ucdc4\uc5b4\uc694. \uacf5\uac04\uc774 \uc0dd\uae30\uba74 \uc774\uc5b4\uc11c \ub2e4\uc6b4\ub85c\ub4dc\ud574\uc694.");
        pairs[52] = new QueryParam("space_ready", "\uacf5\uac04\uc774 \uc0dd\uacbc\uc5b4\uc694. \uba48\ucd98 \uacf3\ubd80\ud130 \uc774\uc5b4\uc11c \ub2e4\uc6b4\ub85c\ub4dc\ud560 \uc218 \uc788\uc5b4\uc694.");
        pairs[53] = new QueryParam("manage_space", "\uc800\uc7a5 \uacf5\uac04 \uad00\ub9ac");
        pairs[54] = new QueryParam("video", "\uc601\uc0c1");
        pairs[55] = new QueryParam("updated_title", "USU \uc5c5\ub370\uc774\ud2b8 \uc644\ub8cc");
        pairs[56] = new QueryParam("updated_text", "\ub20c\ub7ec\uc11c \uc0c8 \ubc84\uc804\uc744 \uc5f4\uc5b4\uc694.");
        // The Korean map is assigned first. Any later code in this initializer that called format
        // would already see it as the fallback.
        koMessages = MapBuilder.of(pairs);

        // The English pairs list the same 57 keys as the Korean ones. Here making_pct comes before
        // lowered, while the Korean list has them the other way round, so keys are matched by
        // name, not by slot.
        QueryParam[] queryParamArr2 = new QueryParam[57];
        queryParamArr2[0] = new QueryParam("ch_progress", "Downloading");
        queryParamArr2[1] = new QueryParam("ch_done", "Downloaded");
        queryParamArr2[2] = new QueryParam("ch_failed", "Failed");
        queryParamArr2[3] = new QueryParam("ch_update", "New version");
        queryParamArr2[4] = new QueryParam("running", "Downloading\u2026");
        queryParamArr2[5] = new QueryParam("paused", "Paused");
        queryParamArr2[6] = new QueryParam("waiting", "Waiting");
        queryParamArr2[7] = new QueryParam("failed", "Failed");
        queryParamArr2[8] = new QueryParam("done", "Downloaded");
        queryParamArr2[9] = new QueryParam("expired", "Expired");
        queryParamArr2[10] = new QueryParam("relink", "Getting ready again");
        queryParamArr2[11] = new QueryParam("making", "Creating the file");
        queryParamArr2[12] = new QueryParam("making_pct", "Creating the file %s");
        queryParamArr2[13] = new QueryParam("lowered", "Lower quality");
        queryParamArr2[14] = new QueryParam("cancel", "Cancel");
        queryParamArr2[15] = new QueryParam("resume", "Resume");
        queryParamArr2[16] = new QueryParam("list", "Downloads");
        queryParamArr2[17] = new QueryParam("play", "Watch now");
        queryParamArr2[18] = new QueryParam("files", "Files");
        queryParamArr2[19] = new QueryParam("page", "Video page");
        // The %s count stays first in the English template, matching the argument order that
        // format passes through unchanged.
        queryParamArr2[20] = new QueryParam("kept", "%s downloaded");
        queryParamArr2[21] = new QueryParam("paused_hint", "It picks up where it left off.");
        queryParamArr2[22] = new QueryParam("err_failed", "Couldn\u2019t download. Try again later.");
        queryParamArr2[23] = new QueryParam("err_bad_body", "Part of the video was damaged, so it couldn\u2019t be downloaded.");
        queryParamArr2[24] = new QueryParam("err_gone", "The video couldn\u2019t be found, so it wasn\u2019t downloaded.");
        queryParamArr2[25] = new QueryParam("err_no_host", "This video can\u2019t be downloaded right\u00a0now.");
        queryParamArr2[26] = new QueryParam("err_host_refused", "Couldn\u2019t download. Try again later.");
        queryParamArr2[27] = new QueryParam("err_host_busy", "Couldn\u2019t download. Try again later.");
        queryParamArr2[28] = new QueryParam("err_host_down", "Couldn\u2019t download. Try again later.");
        queryParamArr2[29] = new QueryParam("err_network", "Check your internet connection and try again.");
        queryParamArr2[30] = new QueryParam("err_no_space", "Not enough storage.");
        queryParamArr2[31] = new QueryParam("err_not_saved", "Couldn\u2019t save the file.");
        queryParamArr2[32] = new QueryParam("err_expired_page", "This download expired. Download it again from the\u00a0video\u2019s\u00a0page.");
        queryParamArr2[33] = new QueryParam("count_running", "%d downloading");
        queryParamArr2[34] = new QueryParam("count_waiting", "%d waiting");
        queryParamArr2[35] = new QueryParam("count_paused", "%d paused");
        queryParamArr2[36] = new QueryParam("count_done", "%d downloaded");
        queryParamArr2[37] = new QueryParam("turn_next", "Waiting \u00b7 Next in line");
        // A single %d sits mid-phrase. Passing a non-integer here throws at format time rather
        // than printing text.
        queryParamArr2[38] = new QueryParam("turn_ahead", "Waiting \u00b7 %d ahead");
        queryParamArr2[39] = new QueryParam("wait_wifi", "Waiting \u00b7 for Wi\u2011Fi");
        queryParamArr2[40] = new QueryParam("wait_wifi_text", "Continues when you\u2019re on Wi\u2011Fi.");
        queryParamArr2[41] = new QueryParam("on_mobile", "Use mobile data");
        queryParamArr2[42] = new QueryParam("wait_net", "Waiting \u00b7 for a connection");
        queryParamArr2[43] = new QueryParam("wait_net_text", "Continues when you\u2019re back online.");
        queryParamArr2[44] = new QueryParam("net_changed", "Your connection changed. It picks up where it left off.");
        queryParamArr2[45] = new QueryParam("stalled", "%d paused downloads");
        // Singular form of stalled. Callers choose this key, since format itself has no plural
        // logic and only fills the one %d.
        queryParamArr2[46] = new QueryParam("stalled_one", "%d paused download");
        queryParamArr2[47] = new QueryParam("paused_restart", "Paused after a restart.");
        queryParamArr2[48] = new QueryParam("paused_crash", "Paused after an error.");
        queryParamArr2[49] = new QueryParam("paused_timeout", "Open the app to continue.");
        queryParamArr2[50] = new QueryParam("paused_background", "Paused while the app was closed. Open the app to continue.");
        queryParamArr2[51] = new QueryParam("paused_space", "Paused while storage is full. Resumes when there\u2019s space.");
        queryParamArr2[52] = new QueryParam("space_ready", "There\u2019s space now. It can pick up where it left off.");
        queryParamArr2[53] = new QueryParam("manage_space", "Manage storage");
        queryParamArr2[54] = new QueryParam("video", "Video");
        queryParamArr2[55] = new QueryParam("updated_title", "USU updated");
        queryParamArr2[56] = new QueryParam("updated_text", "Tap to open the new version.");
        // The English map also serves every language code that bundleFor does not match, so it
        // needs a complete key set as well.
        englishMessages = MapBuilder.of(queryParamArr2);

        // The Japanese pairs follow the English slot order and the same 57 keys. A missing entry
        // here would show Korean text, not English, because format falls back to the Korean map.
        QueryParam[] queryParamArr4 = new QueryParam[57];
        queryParamArr4[0] = new QueryParam("ch_progress", "\u9032\u884c\u4e2d");
        queryParamArr4[1] = new QueryParam("ch_done", "\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u6e08\u307f");
        queryParamArr4[2] = new QueryParam("ch_failed", "\u5931\u6557");
        queryParamArr4[3] = new QueryParam("ch_update", "\u65b0\u3057\u3044\u30d0\u30fc\u30b8\u30e7\u30f3");
        queryParamArr4[4] = new QueryParam("running", "\u9032\u884c\u4e2d\u2026");
        queryParamArr4[5] = new QueryParam("paused", "\u4e00\u6642\u505c\u6b62\u4e2d");
        queryParamArr4[6] = new QueryParam("waiting", "\u5f85\u6a5f\u4e2d");
        queryParamArr4[7] = new QueryParam("failed", "\u5931\u6557");
        queryParamArr4[8] = new QueryParam("done", "\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u6e08\u307f");
        queryParamArr4[9] = new QueryParam("expired", "\u671f\u9650\u5207\u308c");
        queryParamArr4[10] = new QueryParam("relink", "\u518d\u6e96\u5099\u4e2d");
        queryParamArr4[11] = new QueryParam("making", "\u30d5\u30a1\u30a4\u30eb\u4f5c\u6210\u4e2d");
        queryParamArr4[12] = new QueryParam("making_pct", "\u30d5\u30a1\u30a4\u30eb\u4f5c\u6210\u4e2d %s");
        queryParamArr4[13] = new QueryParam("lowered", "\u4f4e\u753b\u8cea");
        queryParamArr4[14] = new QueryParam("cancel", "\u30ad\u30e3\u30f3\u30bb\u30eb");
        queryParamArr4[15] = new QueryParam("resume", "\u518d\u958b");
        queryParamArr4[16] = new QueryParam("list", "\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u4e00\u89a7");
        queryParamArr4[17] = new QueryParam("play", "\u4eca\u3059\u3050\u898b\u308b");
        queryParamArr4[18] = new QueryParam("files", "\u30d5\u30a1\u30a4\u30eb");
        queryParamArr4[19] = new QueryParam("page", "\u4f5c\u54c1\u30da\u30fc\u30b8");
        queryParamArr4[20] = new QueryParam("kept", "%s \u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u6e08\u307f");
        queryParamArr4[21] = new QueryParam("paused_hint", "\u7d9a\u304d\u304b\u3089\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u3057\u307e\u3059\u3002");
        queryParamArr4[22] = new QueryParam("err_failed", "\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002\u3057\u3070\u3089\u304f\u3057\u3066\u304b\u3089\u3082\u3046\u4e00\u5ea6\u304a\u8a66\u3057\u304f\u3060\u3055\u3044\u3002");
        queryParamArr4[23] = new QueryParam("err_bad_body", "\u52d5\u753b\u306e\u4e00\u90e8\u304c\u58ca\u308c\u3066\u3044\u305f\u305f\u3081\u3001\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002");
        queryParamArr4[24] = new QueryParam("err_gone", "\u52d5\u753b\u304c\u898b\u3064\u304b\u3089\u306a\u304b\u3063\u305f\u305f\u3081\u3001\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002");
        queryParamArr4[25] = new QueryParam("err_no_host", "\u3053\u306e\u4f5c\u54c1\u306f\u73fe\u5728\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u3067\u304d\u307e\u305b\u3093\u3002");
        queryParamArr4[26] = new QueryParam("err_host_refused", "\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002\u3057\u3070\u3089\u304f\u3057\u3066\u304b\u3089\u3082\u3046\u4e00\u5ea6\u304a\u8a66\u3057\u304f\u3060\u3055\u3044\u3002");
        queryParamArr4[27] = new QueryParam("err_host_busy", "\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002\u3057\u3070\u3089\u304f\u3057\u3066\u304b\u3089\u3082\u3046\u4e00\u5ea6\u304a\u8a66\u3057\u304f\u3060\u3055\u3044\u3002");
        queryParamArr4[28] = new QueryParam("err_host_down", "\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002\u3057\u3070\u3089\u304f\u3057\u3066\u304b\u3089\u3082\u3046\u4e00\u5ea6\u304a\u8a66\u3057\u304f\u3060\u3055\u3044\u3002");
        queryParamArr4[29] = new QueryParam("err_network", "\u30a4\u30f3\u30bf\u30fc\u30cd\u30c3\u30c8\u63a5\u7d9a\u3092\u78ba\u8a8d\u3057\u3066\u3001\u3082\u3046\u4e00\u5ea6\u304a\u8a66\u3057\u304f\u3060\u3055\u3044\u3002");
        queryParamArr4[30] = new QueryParam("err_no_space", "\u7a7a\u304d\u5bb9\u91cf\u304c\u4e0d\u8db3\u3057\u3066\u3044\u307e\u3059\u3002");
        queryParamArr4[31] = new QueryParam("err_not_saved", "\u30d5\u30a1\u30a4\u30eb\u3092\u4fdd\u5b58\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002");
        queryParamArr4[32] = new QueryParam("err_expired_page", "\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u306e\u6709\u52b9\u671f\u9650\u304c\u5207\u308c\u307e\u3057\u305f\u3002\u4f5c\u54c1\u30da\u30fc\u30b8\u304b\u3089\u3082\u3046\u4e00\u5ea6\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u3057\u3066\u304f\u3060\u3055\u3044\u3002");
        queryParamArr4[33] = new QueryParam("count_running", "\u9032\u884c\u4e2d %d");
        queryParamArr4[34] = new QueryParam("count_waiting", "\u5f85\u6a5f %d");
        queryParamArr4[35] = new QueryParam("count_paused", "\u4e00\u6642\u505c\u6b62 %d");
        queryParamArr4[36] = new QueryParam("count_done", "\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u6e08\u307f %d");
        queryParamArr4[37] = new QueryParam("turn_next", "\u5f85\u6a5f \u00b7 \u6b21\u306e\u9806\u756a");
        // The %d here has no space before the count, unlike most other templates. Keep the
        // placeholder when editing the wording, or the argument is silently ignored.
        queryParamArr4[38] = new QueryParam("turn_ahead", "\u5f85\u6a5f \u00b7 \u524d\u306b%d\u4ef6");
        queryParamArr4[39] = new QueryParam("wait_wifi", "\u5f85\u6a5f \u00b7 Wi\u2011Fi \u3092\u5f85\u3063\u3066\u3044\u307e\u3059");
        queryParamArr4[40] = new QueryParam("wait_wifi_text", "Wi\u2011Fi \u306b\u3064\u306a\u304c\u308b\u3068\u7d9a\u304d\u304b\u3089\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u3057\u307e\u3059\u3002");
        queryParamArr4[41] = new QueryParam("on_mobile", "\u30e2\u30d0\u30a4\u30eb\u30c7\u30fc\u30bf\u3067\u7d9a\u3051\u308b");
        queryParamArr4[42] = new QueryParam("wait_net", "\u5f85\u6a5f \u00b7 \u63a5\u7d9a\u3092\u5f85\u3063\u3066\u3044\u307e\u3059");
        queryParamArr4[43] = new QueryParam("wait_net_text", "\u30a4\u30f3\u30bf\u30fc\u30cd\u30c3\u30c8\u306b\u3064\u306a\u304c\u308b\u3068\u7d9a\u304d\u304b\u3089\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u3057\u307e\u3059\u3002");
        queryParamArr4[44] = new QueryParam("net_changed", "\u63a5\u7d9a\u304c\u5909\u308f\u308a\u307e\u3057\u305f\u3002\u7d9a\u304d\u304b\u3089\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u3057\u307e\u3059\u3002");
        queryParamArr4[45] = new QueryParam("stalled", "\u4e00\u6642\u505c\u6b62\u4e2d\u306e\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9 %d");
        queryParamArr4[46] = new QueryParam("stalled_one", "\u4e00\u6642\u505c\u6b62\u4e2d\u306e\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9 %d");
        queryParamArr4[47] = new QueryParam("paused_restart", "\u518d\u8d77\u52d5\u306e\u305f\u3081\u4e00\u6642\u505c\u6b62\u3057\u307e\u3057\u305f\u3002");
        queryParamArr4[48] = new QueryParam("paused_crash", "\u30a8\u30e9\u30fc\u306e\u305f\u3081\u4e00\u6642\u505c\u6b62\u3057\u307e\u3057\u305f\u3002");
        queryParamArr4[49] = new QueryParam("paused_timeout", "\u30a2\u30d7\u30ea\u3092\u958b\u304f\u3068\u7d9a\u304d\u304b\u3089\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u3057\u307e\u3059\u3002");
        queryParamArr4[50] = new QueryParam("paused_background", "\u30a2\u30d7\u30ea\u3092\u9589\u3058\u3066\u3044\u308b\u9593\u306b\u4e00\u6642\u505c\u6b62\u3057\u307e\u3057\u305f\u3002\u30a2\u30d7\u30ea\u3092\u958b\u304f\u3068\u7d9a\u304d\u304b\u3089\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u3057\u307e\u3059\u3002");
        queryParamArr4[51] = new QueryParam("paused_space", "\u7a7a\u304d\u5bb9\u91cf\u304c\u8db3\u308a\u306a\u3044\u305f\u3081\u4e00\u6642\u505c\u6b62\u3057\u307e\u3057\u305f\u3002\u7a7a\u304d\u304c\u3067\u304d\u308b\u3068\u518d\u958b\u3057\u307e\u3059\u3002");
        queryParamArr4[52] = new QueryParam("space_ready", "\u7a7a\u304d\u304c\u3067\u304d\u307e\u3057\u305f\u3002\u7d9a\u304d\u304b\u3089\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u3067\u304d\u307e\u3059\u3002");
        queryParamArr4[53] = new QueryParam("manage_space", "\u30b9\u30c8\u30ec\u30fc\u30b8\u3092\u7ba1\u7406");
        queryParamArr4[54] = new QueryParam("video", "\u52d5\u753b");
        queryParamArr4[55] = new QueryParam("updated_title", "USU \u3092\u30a2\u30c3\u30d7\u30c7\u30fc\u30c8\u3057\u307e\u3057\u305f");
        queryParamArr4[56] = new QueryParam("updated_text", "\u30bf\u30c3\u30d7\u3059\u308b\u3068\u65b0\u3057\u3044\u30d0\u30fc\u30b8\u30e7\u30f3\u304c\u958b\u304d\u307e\u3059\u3002");
        // After this assignment all three final fields are set. The static block runs once, when
        // the class is first initialized, before any of the static methods can read the maps.
        japaneseMessages = MapBuilder.of(queryParamArr4);
    }
}
