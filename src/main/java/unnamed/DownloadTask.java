/*
 * Holds the whole state of one download job: fields saved across restarts, plus counters that
 * exist only while the app runs. The constructor takes every saved field and three bit masks that
 * swap chosen arguments for defaults. fromJson passes zero masks and rebuilds a task from the
 * object toJson wrote, so the two methods must agree on every key name. toJson always writes a
 * fixed core of keys and adds optional groups only when their trigger fields are non-zero, true or
 * non-empty. toMap gives a flat view that also carries the runtime counters, and mergePageKeys
 * swaps in a new map of at most four page keys.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.Pair;
import kotlin.text.Regex;

public final class DownloadTask {
    /**
     * Matches a whole string of 8 to 40 characters drawn from ASCII letters, digits, underscore
     * and hyphen. For example, abc_DEF-1234 matches, while a 7-character string or one containing
     * a dot does not.
     */
    public static final Regex idPattern = new Regex("^[A-Za-z0-9_-]{8,40}$");

    /**
     * Written as "id". fromJson reads it with getString, so a record without it fails to load with
     * JSONException; every other key is optional.
     */
    public final String taskId;
    public String taskKey;
    public final String pageUrl;
    public String title;
    /**
     * Stored under "name" in both toJson and toMap, not under its field name.
     */
    public String displayName;
    /**
     * Stored under "from".
     */
    public final String origin;
    public final String owner;
    /**
     * isTerminal and isDone compare it against "done" and "canceled". It has no mask default, so
     * callers must pass a non-null value or those checks throw NullPointerException.
     */
    public String state;
    public String phase;
    /**
     * Stored under "hold".
     */
    public String holdReason;
    public String heldDay;
    public String waitFor;
    public String errorCode;
    public String error;
    public boolean retryable;
    public boolean refind;
    public String pausedBy;
    /**
     * May be null; toJson then omits "link", and toMap maps it to null.
     */
    public JobLink link;
    /**
     * A raw list whose elements toJson casts to JobLink, so any other element type throws
     * ClassCastException during serialization. toMap reports only its size.
     */
    public List candidates;
    public String grant;
    public long grantAt;
    public AdTicket ad;
    public int segTotal;
    public int segDone;
    public long bytesDone;
    /**
     * Runtime-only: starts at 0 on every construction and is never written by toJson, but toMap
     * exposes it. The same holds for speed, eta, packDone and turn.
     */
    public long partial;
    public double percent;
    /**
     * Boxed and null until set, like eta. toMap passes the null through, so readers of that map
     * must accept a null speed and eta.
     */
    public Long speed;
    public Long eta;
    public String resolution;
    public int duration;
    public int packDone;
    public String file;
    public String savedUri;
    public String folder;
    public long size;
    /**
     * Final and without a mask bit, so it is fixed at construction. It is restored from "addedAt"
     * and reads as 0 when that key is absent.
     */
    public final long addedAt;
    public long startedAt;
    public long finishedAt;
    public int pollTries;
    public int pollDone;
    public boolean crashRetry;
    public long runAt;
    public int turn;
    public boolean synced;
    public long needBytes;
    public long freeBytes;
    public String spaceAt;
    public long spaceNeed;
    public long spaceSince;
    public int spaceAuto;
    /**
     * Has no mask default, so it is always the passed value. toJson calls length() on it, so it
     * must not be null.
     */
    public String attempt;
    public String resumeFrom;
    public boolean askResume;
    public long askNext;
    public String variant;
    public int prepTries;
    public long prepAt;
    public long prepNext;
    public int prepHeld;
    public int prepEarly;
    public long first;
    public boolean lowered;
    public long adSince;
    public boolean adClosed;
    public long linkAt;
    public long activeAt;
    /**
     * Runtime-only, like phaseAt, finishing, the host flags and switchedAt: zero or false after
     * construction, present in toMap, absent from toJson.
     */
    public int refindN;
    public long phaseAt;
    public boolean finishing;
    public boolean hostRefused;
    public boolean hostSlow;
    public boolean hostSlowNone;
    public boolean hostSame;
    public String unusedText;
    public long switchedAt;
    public boolean unusedFlag;
    public long retryUntil;
    public int retryTaps;
    public String segKey;
    public long adPassAt;
    public String paceWhy;
    public long paceUntil;
    public boolean paceOther;
    public int paceTries;
    public String netcut;
    public String netcutDns;
    /**
     * Volatile, so a reading thread sees the latest map reference. mergePageKeys never edits the
     * map it holds; it builds a new one and assigns it in a single write, so readers get either
     * the old map or the new one whole.
     */
    public volatile Map pageKeys;
    /** Runtime only: the texts of a hold, and whether the job's host is exempt from cooling. */
    public String holdTitle = "";
    public String holdMessage = "";
    public boolean coolingExempt;
    /**
     * Runtime only, for the link and host steps: what the resolver said of the current link, how
     * many link tries the job made, the media type found, a note on the progress shown, and when
     * (and why) a host-stopped job retries.
     */
    public Object resolvedInfo;
    public int attempts;
    public String mediaType = "";
    public String progressNote;
    public long retryAt;
    public String retryNote;

    /**
     * Takes the persisted fields in roughly the order toJson writes them, followed by three int
     * masks. Fields with no parameter get fixed start values.
     */
    public DownloadTask(
            String taskId, String taskKey, String pageUrl, String title, String displayName,
            String origin, String owner, String state, String phase, String holdReason,
            String heldDay, String waitFor, String errorCode, String error, boolean retryable,
            boolean refind, String pausedBy, JobLink link, List candidates, String grant,
            long grantAt, AdTicket ad, int segTotal, int segDone, long bytesDone, double percent,
            String resolution, int duration, String file, String savedUri, String folder, long size,
            long addedAt, long startedAt, long finishedAt, boolean crashRetry, long runAt,
            boolean synced, long needBytes, long freeBytes, String spaceAt, long spaceNeed,
            long spaceSince, int spaceAuto, String attempt, String resumeFrom, boolean askResume,
            long askNext, String variant, int prepTries, long prepAt, long prepNext,
            int prepHeld, int prepEarly, long first, boolean lowered, long adSince,
            boolean adClosed, long linkAt, long activeAt, long retryUntil, int retryTaps,
            String segKey, long adPassAt, String paceWhy, long paceUntil, boolean paceOther,
            int paceTries, String netcut, String netcutDns, Map pageKeys,
            int mask1, int mask2, int mask3) {
        // Set bits in mask1..mask3 replace the matching arguments with their defaults.
        if ((mask1 & 0x100) != 0) phase = "";
        // Example: mask1 = 0x300 sets both phase and holdReason to "", whatever strings were
        // passed, and leaves every other argument as given.
        if ((mask1 & 0x200) != 0) holdReason = "";
        if ((mask1 & 0x400) != 0) heldDay = "";
        if ((mask1 & 0x800) != 0) waitFor = "";
        if ((mask1 & 0x1000) != 0) errorCode = "";
        if ((mask1 & 0x2000) != 0) error = "";
        // retryable defaults to true, unlike every other boolean here, which default to false.
        // fromJson also reads a missing "retryable" as true.
        if ((mask1 & 0x4000) != 0) retryable = true;
        if ((mask1 & 0x8000) != 0) refind = false;
        if ((mask1 & 0x10000) != 0) pausedBy = "";
        if ((mask1 & 0x20000) != 0) link = null;
        // candidates and pageKeys default to the shared EmptyLists.EMPTY and EmptyArgs.EMPTY
        // instances. Code that changes them should assign a new collection rather than edit the
        // shared one, as mergePageKeys does.
        if ((mask1 & 0x40000) != 0) candidates = EmptyLists.EMPTY;
        if ((mask1 & 0x80000) != 0) grant = "";
        if ((mask1 & 0x100000) != 0) grantAt = 0L;
        if ((mask1 & 0x200000) != 0) ad = null;
        if ((mask1 & 0x400000) != 0) segTotal = 0;
        if ((mask1 & 0x800000) != 0) segDone = 0;
        if ((mask1 & 0x1000000) != 0) bytesDone = 0L;
        if ((mask1 & 0x4000000) != 0) percent = 0.0;
        if ((mask1 & 0x20000000) != 0) resolution = "";
        if ((mask1 & 0x40000000) != 0) duration = 0;
        // mask2 holds the defaults from file onward, and mask3 from adClosed onward. taskId
        // through state, addedAt and attempt have no bit and are always taken as passed.
        if ((mask2 & 0x1) != 0) file = "";
        if ((mask2 & 0x2) != 0) savedUri = "";
        if ((mask2 & 0x4) != 0) folder = "";
        if ((mask2 & 0x8) != 0) size = 0L;
        if ((mask2 & 0x20) != 0) startedAt = 0L;
        if ((mask2 & 0x40) != 0) finishedAt = 0L;
        if ((mask2 & 0x200) != 0) crashRetry = false;
        if ((mask2 & 0x400) != 0) runAt = 0L;
        if ((mask2 & 0x1000) != 0) synced = false;
        if ((mask2 & 0x2000) != 0) needBytes = 0L;
        if ((mask2 & 0x4000) != 0) freeBytes = 0L;
        if ((mask2 & 0x8000) != 0) spaceAt = "";
        if ((mask2 & 0x10000) != 0) spaceNeed = 0L;
        if ((mask2 & 0x20000) != 0) spaceSince = 0L;
        if ((mask2 & 0x40000) != 0) spaceAuto = 0;
        if ((mask2 & 0x100000) != 0) resumeFrom = "";
        if ((mask2 & 0x200000) != 0) askResume = false;
        if ((mask2 & 0x400000) != 0) askNext = 0L;
        if ((mask2 & 0x800000) != 0) variant = "";
        if ((mask2 & 0x1000000) != 0) prepTries = 0;
        if ((mask2 & 0x2000000) != 0) prepAt = 0L;
        if ((mask2 & 0x4000000) != 0) prepNext = 0L;
        if ((mask2 & 0x8000000) != 0) prepHeld = 0;
        if ((mask2 & 0x10000000) != 0) prepEarly = 0;
        if ((mask2 & 0x20000000) != 0) first = 0L;
        if ((mask2 & 0x40000000) != 0) lowered = false;
        // 0x80000000 is the sign bit of an int, so this test works like the others even though
        // mask2 is negative whenever it is set.
        if ((mask2 & 0x80000000) != 0) adSince = 0L;
        if ((mask3 & 0x1) != 0) adClosed = false;
        if ((mask3 & 0x2) != 0) linkAt = 0L;
        if ((mask3 & 0x4) != 0) activeAt = 0L;
        if ((mask3 & 0x2000) != 0) retryUntil = 0L;
        if ((mask3 & 0x4000) != 0) retryTaps = 0;
        if ((mask3 & 0x8000) != 0) segKey = "";
        if ((mask3 & 0x10000) != 0) adPassAt = 0L;
        if ((mask3 & 0x20000) != 0) paceWhy = "";
        if ((mask3 & 0x40000) != 0) paceUntil = 0L;
        if ((mask3 & 0x80000) != 0) paceOther = false;
        if ((mask3 & 0x100000) != 0) paceTries = 0;
        if ((mask3 & 0x200000) != 0) netcut = "";
        if ((mask3 & 0x400000) != 0) netcutDns = "";
        if ((mask3 & 0x800000) != 0) pageKeys = EmptyArgs.EMPTY;
        this.taskId = taskId;
        this.taskKey = taskKey;
        this.pageUrl = pageUrl;
        this.title = title;
        this.displayName = displayName;
        this.origin = origin;
        this.owner = owner;
        this.state = state;
        this.phase = phase;
        this.holdReason = holdReason;
        this.heldDay = heldDay;
        this.waitFor = waitFor;
        this.errorCode = errorCode;
        this.error = error;
        this.retryable = retryable;
        this.refind = refind;
        this.pausedBy = pausedBy;
        this.link = link;
        this.candidates = candidates;
        this.grant = grant;
        this.grantAt = grantAt;
        this.ad = ad;
        this.segTotal = segTotal;
        this.segDone = segDone;
        this.bytesDone = bytesDone;
        // partial is not derived from bytesDone: it starts at 0 even when bytesDone was restored
        // from storage.
        this.partial = 0L;
        this.percent = percent;
        this.speed = null;
        this.eta = null;
        this.resolution = resolution;
        this.duration = duration;
        this.packDone = 0;
        this.file = file;
        this.savedUri = savedUri;
        this.folder = folder;
        this.size = size;
        this.addedAt = addedAt;
        this.startedAt = startedAt;
        this.finishedAt = finishedAt;
        this.pollTries = 0;
        this.pollDone = 0;
        this.crashRetry = crashRetry;
        this.runAt = runAt;
        this.turn = 0;
        this.synced = synced;
        this.needBytes = needBytes;
        this.freeBytes = freeBytes;
        this.spaceAt = spaceAt;
        this.spaceNeed = spaceNeed;
        this.spaceSince = spaceSince;
        this.spaceAuto = spaceAuto;
        this.attempt = attempt;
        this.resumeFrom = resumeFrom;
        this.askResume = askResume;
        this.askNext = askNext;
        this.variant = variant;
        this.prepTries = prepTries;
        this.prepAt = prepAt;
        this.prepNext = prepNext;
        this.prepHeld = prepHeld;
        this.prepEarly = prepEarly;
        this.first = first;
        this.lowered = lowered;
        this.adSince = adSince;
        this.adClosed = adClosed;
        this.linkAt = linkAt;
        this.activeAt = activeAt;
        this.refindN = 0;
        this.phaseAt = 0L;
        this.finishing = false;
        this.hostRefused = false;
        this.hostSlow = false;
        this.hostSlowNone = false;
        this.hostSame = false;
        this.unusedText = "";
        this.switchedAt = 0L;
        this.unusedFlag = false;
        this.retryUntil = retryUntil;
        this.retryTaps = retryTaps;
        this.segKey = segKey;
        this.adPassAt = adPassAt;
        this.paceWhy = paceWhy;
        this.paceUntil = paceUntil;
        this.paceOther = paceOther;
        this.paceTries = paceTries;
        this.netcut = netcut;
        this.netcutDns = netcutDns;
        this.pageKeys = pageKeys;
    }

    /**
     * Puts the fresh keys first, in their own order, then any stored key the fresh map lacks, and
     * keeps only the first four entries. Example: stored {a=1, b=2} merged with fresh {b=9, c=3}
     * gives {b=9, c=3, a=1}. With five fresh keys, only the first four fresh ones survive and
     * every stored key is dropped.
     */
    public final void mergePageKeys(LinkedHashMap fresh) {
        // An empty fresh map leaves pageKeys untouched. A map loaded by fromJson with more than
        // four entries therefore stays uncapped until a non-empty merge.
        if (fresh.isEmpty()) return;
        // Fresh keys take precedence over the stored ones.
        LinkedHashMap merged = new LinkedHashMap(fresh);
        // Stored keys and values are cast to String, so a map holding any other type throws
        // ClassCastException here.
        Iterator it = this.pageKeys.entrySet().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            merged.putIfAbsent(key, value);
        }
        Set entries = merged.entrySet();
        entries.getClass();
        // Insertion order of the merged LinkedHashMap decides which four entries survive the cap.
        Iterable limited = CollectionUtils.take(entries, 4);
        int capacity = MapCapacity.capacityFor(IterableUtils.sizeOf(limited));
        // Whatever capacityFor returns for at most four entries is raised to no less than 16.
        int initialCapacity = capacity < 16 ? 16 : capacity;
        Map result = new LinkedHashMap(initialCapacity);
        Iterator limitedIterator = limited.iterator();
        while (true) {
            if (!limitedIterator.hasNext()) {
                break;
            }
            Map.Entry limitedEntry = (Map.Entry) limitedIterator.next();
            result.put(limitedEntry.getKey(), limitedEntry.getValue());
        }
        // The previous map object is left as it was, so any code still holding it keeps seeing the
        // old keys.
        this.pageKeys = result;
    }

    /**
     * True only for "done" and "canceled"; every other state, including the empty string, counts
     * as not finished. A null state throws NullPointerException.
     */
    public final boolean isTerminal() {
        return this.state.equals("done") || this.state.equals("canceled");
    }

    /**
     * Several keys differ from field names: taskId is "id", taskKey "key", displayName "name",
     * origin "from" and holdReason "hold". fromJson reads the same names, so renaming a key on one
     * side breaks loading. Each optional block below is skipped unless its trigger holds.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", this.taskId);
        json.put("key", this.taskKey);
        json.put("pageUrl", this.pageUrl);
        json.put("title", this.title);
        json.put("name", this.displayName);
        json.put("from", this.origin);
        json.put("owner", this.owner);
        json.put("state", this.state);
        json.put("phase", this.phase);
        json.put("hold", this.holdReason);
        json.put("heldDay", this.heldDay);
        json.put("waitFor", this.waitFor);
        json.put("errorCode", this.errorCode);
        json.put("error", this.error);
        json.put("retryable", this.retryable);
        json.put("refind", this.refind);
        json.put("pausedBy", this.pausedBy);
        // link is omitted when null, and fromJson then restores null.
        JobLink activeLink = this.link;
        if (activeLink != null) {
            json.put("link", activeLink.toJson());
        }
        // candidates is always written, as an empty array when the list is empty.
        JSONArray candidateArray = new JSONArray();
        Iterator it = this.candidates.iterator();
        while (it.hasNext()) {
            candidateArray.put(((JobLink) it.next()).toJson());
        }
        Unit unit = Unit.INSTANCE;
        json.put("candidates", candidateArray);
        json.put("grant", this.grant);
        json.put("grantAt", this.grantAt);
        AdTicket adTicket = this.ad;
        if (adTicket != null) {
            // The ad ticket is nested as six keys, which fromJson reads back into an AdTicket.
            JSONObject adJson = new JSONObject().put("ticket", adTicket.ticket).put("work", adTicket.work).put("code", adTicket.code).put("path", adTicket.path).put("expiresAt", adTicket.expiresAt).put("state", adTicket.state);
            adJson.getClass();
            json.put("ad", adJson);
        }
        json.put("segTotal", this.segTotal);
        json.put("segDone", this.segDone);
        json.put("bytesDone", this.bytesDone);
        json.put("percent", this.percent);
        json.put("resolution", this.resolution);
        json.put("duration", this.duration);
        json.put("file", this.file);
        json.put("savedUri", this.savedUri);
        json.put("folder", this.folder);
        json.put("size", this.size);
        json.put("addedAt", this.addedAt);
        json.put("startedAt", this.startedAt);
        json.put("finishedAt", this.finishedAt);
        json.put("crashRetry", this.crashRetry);
        json.put("runAt", this.runAt);
        json.put("synced", this.synced);
        // The six space fields are saved only as a group, when needBytes is positive or spaceAt is
        // non-empty. For example, freeBytes set while needBytes is 0 and spaceAt is "" reads back
        // as 0.
        if (this.needBytes > 0 || this.spaceAt.length() > 0) {
            json.put("needBytes", this.needBytes);
            json.put("freeBytes", this.freeBytes);
            json.put("spaceAt", this.spaceAt);
            json.put("spaceNeed", this.spaceNeed);
            json.put("spaceSince", this.spaceSince);
            json.put("spaceAuto", this.spaceAuto);
        }
        if (this.attempt.length() > 0) {
            json.put("attempt", this.attempt);
        }
        if (this.resumeFrom.length() > 0) {
            json.put("resumeFrom", this.resumeFrom);
        }
        // askNext is saved only inside askResume; with askResume false, a non-zero askNext reads
        // back as 0.
        if (this.askResume) {
            json.put("askResume", true);
            if (this.askNext > 0) {
                json.put("askNext", this.askNext);
            }
        }
        if (this.variant.length() > 0) {
            json.put("variant", this.variant);
        }
        // paceUntil also triggers this block, so a paced task saves its prep fields even with
        // prepTries 0. prepEarly is added only when positive.
        if (this.prepTries > 0 || this.paceUntil > 0) {
            json.put("prepTries", this.prepTries);
            json.put("prepAt", this.prepAt);
            json.put("prepNext", this.prepNext);
            json.put("prepHeld", this.prepHeld);
            if (this.prepEarly > 0) {
                json.put("prepEarly", this.prepEarly);
            }
        }
        if (this.first > 0) {
            json.put("first", this.first);
        }
        if (this.lowered) {
            json.put("lowered", true);
        }
        // retryTaps is saved only alongside a positive retryUntil. Taps recorded while retryUntil
        // is 0 are lost on reload.
        if (this.retryUntil > 0) {
            json.put("retryUntil", this.retryUntil);
            if (this.retryTaps > 0) {
                json.put("retryTaps", this.retryTaps);
            }
        }
        if (this.adPassAt > 0) {
            json.put("adPassAt", this.adPassAt);
        }
        if (this.segKey.length() > 0) {
            json.put("segKey", this.segKey);
        }
        // The pace block is keyed on paceUntil or paceTries. paceOther is written only when true,
        // which matches fromJson reading a missing flag as false.
        if (this.paceUntil > 0 || this.paceTries > 0) {
            json.put("paceWhy", this.paceWhy);
            json.put("paceUntil", this.paceUntil);
            json.put("paceTries", this.paceTries);
            if (this.paceOther) {
                json.put("paceOther", true);
            }
        }
        if (this.linkAt > 0) {
            json.put("linkAt", this.linkAt);
        }
        if (this.activeAt > 0) {
            json.put("activeAt", this.activeAt);
        }
        if (this.adSince > 0) {
            json.put("adSince", this.adSince);
        }
        if (this.adClosed) {
            json.put("adClosed", true);
        }
        // netcutDns is nested under netcut, so a DNS note with an empty netcut is not saved.
        if (this.netcut.length() > 0) {
            json.put("netcut", this.netcut);
            if (this.netcutDns.length() > 0) {
                json.put("netcutDns", this.netcutDns);
            }
        }
        // An empty pageKeys map writes no key, and fromJson then builds an empty map. Entries are
        // cast to String as they are copied.
        if (!this.pageKeys.isEmpty()) {
            JSONObject pk = new JSONObject();
            Iterator pageKeyIterator = this.pageKeys.entrySet().iterator();
            while (pageKeyIterator.hasNext()) {
                Map.Entry e = (Map.Entry) pageKeyIterator.next();
                String k = (String) e.getKey();
                String v = (String) e.getValue();
                pk.put(k, v);
            }
            Unit unit2 = Unit.INSTANCE;
            json.put("pageKeys", pk);
        }
        return json;
    }

    /**
     * Reads back what toJson() wrote. Keys it leaves out read as zero, false or empty, and the
     * runtime-only fields start from zero, as after a restart.
     */
    public static DownloadTask fromJson(JSONObject json) throws JSONException {
        // optJSONObject gives null for a missing or non-object value, so "link" and "ad" in either
        // state load as null rather than failing.
        JSONObject linkJson = json.optJSONObject("link");
        java.util.ArrayList candidates = new java.util.ArrayList();
        JSONArray candidateArray = json.optJSONArray("candidates");
        // A missing candidates array leaves the list empty. An element that is not an object makes
        // getJSONObject throw JSONException.
        for (int i = 0; candidateArray != null && i < candidateArray.length(); i++) {
            candidates.add(JobLink.fromJson(candidateArray.getJSONObject(i)));
        }
        JSONObject adJson = json.optJSONObject("ad");
        // Missing ad fields read as "" or 0 through optString and optLong.
        AdTicket ad = adJson == null ? null : new AdTicket(adJson.optString("ticket"), adJson.optString("work"),
                adJson.optString("code"), adJson.optString("path"), adJson.optLong("expiresAt"), adJson.optString("state"));
        LinkedHashMap keys = new LinkedHashMap();
        JSONObject keysJson = json.optJSONObject("pageKeys");
        // The loop is skipped when pageKeys is absent. Otherwise entries keep the order keys()
        // yields, and that order later decides which stored keys a merge keeps.
        for (Iterator it = keysJson == null ? null : keysJson.keys(); it != null && it.hasNext(); ) {
            String key = (String) it.next();
            keys.put(key, keysJson.getString(key));
        }
        // Only "id" is required. optString gives "" for a missing key, so the string fields never
        // start null here and the length() calls in toJson hold. All three masks are 0, so no
        // value read here is replaced by a constructor default.
        return new DownloadTask(json.getString("id"), json.optString("key"), json.optString("pageUrl"),
                json.optString("title"), json.optString("name"), json.optString("from"), json.optString("owner"),
                json.optString("state"), json.optString("phase"), json.optString("hold"), json.optString("heldDay"),
                json.optString("waitFor"), json.optString("errorCode"), json.optString("error"),
                json.optBoolean("retryable", true), json.optBoolean("refind"), json.optString("pausedBy"),
                linkJson == null ? null : JobLink.fromJson(linkJson), candidates, json.optString("grant"),
                json.optLong("grantAt"), ad, json.optInt("segTotal"), json.optInt("segDone"), json.optLong("bytesDone"),
                json.optDouble("percent", 0.0), json.optString("resolution"), json.optInt("duration"),
                json.optString("file"), json.optString("savedUri"), json.optString("folder"), json.optLong("size"),
                json.optLong("addedAt"), json.optLong("startedAt"), json.optLong("finishedAt"),
                json.optBoolean("crashRetry"), json.optLong("runAt"), json.optBoolean("synced"),
                json.optLong("needBytes"), json.optLong("freeBytes"), json.optString("spaceAt"), json.optLong("spaceNeed"),
                json.optLong("spaceSince"), json.optInt("spaceAuto"), json.optString("attempt"),
                json.optString("resumeFrom"), json.optBoolean("askResume"), json.optLong("askNext"),
                json.optString("variant"), json.optInt("prepTries"), json.optLong("prepAt"), json.optLong("prepNext"),
                json.optInt("prepHeld"), json.optInt("prepEarly"), json.optLong("first"), json.optBoolean("lowered"),
                json.optLong("adSince"), json.optBoolean("adClosed"), json.optLong("linkAt"), json.optLong("activeAt"),
                json.optLong("retryUntil"), json.optInt("retryTaps"), json.optString("segKey"),
                json.optLong("adPassAt"), json.optString("paceWhy"), json.optLong("paceUntil"),
                json.optBoolean("paceOther"), json.optInt("paceTries"), json.optString("netcut"),
                json.optString("netcutDns"), keys, 0, 0, 0);
    }

    /** A job that finished with its file saved. */
    public final boolean isDone() {
        // Unlike isTerminal, returns false for a canceled job.
        return this.state.equals("done");
    }

    /**
     * Builds a flat view that, unlike toJson, includes runtime-only fields such as partial, speed,
     * eta, packDone, turn, switchedAt, finishing, the host flags, refindN and phaseAt. Every entry
     * is written unconditionally, with null for a missing link or ad. It leaves out others that
     * toJson saves, such as crashRetry, runAt, the prep and ad-timing fields, retryTaps and
     * pageKeys.
     */
    public final Map toMap() {
        Pair p1 = new Pair("id", this.taskId);
        Pair p2 = new Pair("key", this.taskKey);
        Pair p3 = new Pair("pageUrl", this.pageUrl);
        Pair p4 = new Pair("title", this.title);
        Pair p5 = new Pair("name", this.displayName);
        Pair p6 = new Pair("from", this.origin);
        Pair p7 = new Pair("owner", this.owner);
        Pair p8 = new Pair("state", this.state);
        Pair p9 = new Pair("phase", this.phase);
        Pair p10 = new Pair("hold", this.holdReason);
        Pair p11 = new Pair("waitFor", this.waitFor);
        Pair p12 = new Pair("errorCode", this.errorCode);
        Pair p13 = new Pair("error", this.error);
        Pair p14 = new Pair("retryable", this.retryable);
        Pair p15 = new Pair("refind", this.refind);
        Pair p16 = new Pair("pausedBy", this.pausedBy);
        JobLink jobLink = this.link;
        Map mapJobLink = jobLink != null ? jobLink.toMap() : null;
        Pair p17 = new Pair("link", mapJobLink);
        // candidates appears only as its count, not as the links themselves.
        Integer numValueOf = Integer.valueOf(this.candidates.size());
        Pair p18 = new Pair("candidates", numValueOf);
        AdTicket ad = this.ad;
        // Uses the same six ad keys as the nested object in toJson.
        Map mapOf = ad != null ? MapBuilder.of(new Pair("ticket", ad.ticket), new Pair("work", ad.work), new Pair("code", ad.code), new Pair("path", ad.path), new Pair("expiresAt", ad.expiresAt), new Pair("state", ad.state)) : null;
        Pair p19 = new Pair("ad", mapOf);
        Pair p20 = new Pair("segTotal", this.segTotal);
        Pair p21 = new Pair("segDone", this.segDone);
        Pair p22 = new Pair("bytesDone", this.bytesDone);
        Pair p23 = new Pair("partial", this.partial);
        Pair p24 = new Pair("percent", this.percent);
        Pair p25 = new Pair("speed", this.speed);
        Pair p26 = new Pair("eta", this.eta);
        Pair p27 = new Pair("resolution", this.resolution);
        Pair p28 = new Pair("duration", this.duration);
        Pair p29 = new Pair("packDone", this.packDone);
        Pair p30 = new Pair("file", this.file);
        Pair p31 = new Pair("savedUri", this.savedUri);
        Pair p32 = new Pair("folder", this.folder);
        Pair p33 = new Pair("size", this.size);
        Pair p34 = new Pair("addedAt", this.addedAt);
        Pair p35 = new Pair("startedAt", this.startedAt);
        Pair p36 = new Pair("finishedAt", this.finishedAt);
        Pair p37 = new Pair("turn", this.turn);
        Pair p38 = new Pair("switchedAt", this.switchedAt);
        Pair p39 = new Pair("synced", this.synced);
        Pair p40 = new Pair("grant", this.grant);
        Pair p41 = new Pair("grantAt", this.grantAt);
        Pair p42 = new Pair("heldDay", this.heldDay);
        Pair p43 = new Pair("needBytes", this.needBytes);
        Pair p44 = new Pair("freeBytes", this.freeBytes);
        Pair p45 = new Pair("first", this.first);
        Pair p46 = new Pair("lowered", this.lowered);
        Pair p47 = new Pair("finishing", this.finishing);
        Pair p48 = new Pair("hostRefused", this.hostRefused);
        Pair p49 = new Pair("hostSlow", this.hostSlow);
        Pair p50 = new Pair("hostSlowNone", this.hostSlowNone);
        Pair p51 = new Pair("hostSame", this.hostSame);
        Pair p52 = new Pair("retryUntil", this.retryUntil);
        Pair p53 = new Pair("refindN", this.refindN);
        Pair p54 = new Pair("phaseAt", this.phaseAt);
        Pair p55 = new Pair("attempt", this.attempt);
        Pair p56 = new Pair("resumeFrom", this.resumeFrom);
        Pair p57 = new Pair("netcut", this.netcut);
        Pair p58 = new Pair("netcutDns", this.netcutDns);
        Pair p59 = new Pair("paceWhy", this.paceWhy);
        Pair p60 = new Pair("paceUntil", this.paceUntil);
        Pair p61 = new Pair("paceOther", this.paceOther);
        return MapBuilder.of(p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16, p17, p18, p19, p20, p21, p22, p23, p24, p25, p26, p27, p28, p29, p30, p31, p32, p33, p34, p35, p36, p37, p38, p39, p40, p41, p42, p43, p44, p45, p46, p47, p48, p49, p50, p51, p52, p53, p54, p55, p56, p57, p58, p59, p60, p61);
    }
}
