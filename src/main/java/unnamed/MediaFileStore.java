/*
 * Plays several unrelated roles, each chosen by a constructor: an ExtractorSink wrapper that
 * substitutes transcoding outputs for one track type, a MediaStore save target for movies or
 * downloads, and a recency list of keys persisted as JSON. It is also a WorkManager request
 * builder and a holder for audio-routing or spatializer state. The four untyped fields keep
 * different objects in each role, and each method casts them to what its own constructor stored. A
 * method must therefore only be called on an instance built by the matching constructor.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.AudioManager;
import android.media.Spatializer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.util.SparseArray;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkInfo;
import androidx.work.impl.model.WorkSpec;

import com.garvonex.usu.engine.save.SaveError;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Result;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.IntRange;

import org.json.JSONObject;

public final class MediaFileStore implements SaveTarget, ExtractorSink {
    /**
     * Depending on the constructor, this is the wrapped ExtractorSink, the application Context,
     * the Spatializer, the recency JSON file, a ReentrantLock, or the current work id UUID, which
     * build replaces.
     */
    public Object context;
    /**
     * Per role, this is Defaults for transcoding, the NoisyReceiver, a Handler on the current
     * looper, SaveOptions, the clock invoked as a Function0 for timestamps, a long array, or the
     * WorkSpec being built.
     */
    public Object config;
    /**
     * Per role, this is a SparseArray of TranscodingTrackOutput by track id, a Handler used as
     * MessagePool, the StateChangeListener, the MediaStore relative path, a LinkedHashMap of key
     * to timestamp in insertion order, a boolean array, or the tag set.
     */
    public final Object entries;
    /**
     * Per role, this records that a track other than types 3 and 5 was requested, that the
     * receiver is enabled, that immersive audio is available, that saving goes to Movies, that the
     * recency file was loaded, or that backoff was set.
     */
    public boolean flag;

    public MediaFileStore(ExtractorSink wrapped, Defaults defaults) {
        this.context = wrapped;
        this.config = defaults;
        this.entries = new SparseArray();
    }

    /**
     * setEnabled posts ReceiverToggle tasks to the handler on initialLooper. The NoisyReceiver
     * gets its own handler on secondaryLooper and reports to eventDelegate.
     */
    public MediaFileStore(Context context, Looper initialLooper, Looper secondaryLooper, AudioEventListener eventDelegate, HandlerClock clock) {
        this.context = context.getApplicationContext();
        this.entries = clock.createHandler(initialLooper, null);
        this.config = new NoisyReceiver(this, clock.createHandler(secondaryLooper, null), eventDelegate);
    }

    /**
     * Every field stays null and flag false when there is no context, no AudioManager, or
     * forceDefaultAudioCapabilities is true. Otherwise the calling thread must have a Looper,
     * since requireNonNull throws without one.
     */
    public MediaFileStore(Context context, Runnable onInitializationCompleted, Boolean forceDefaultAudioCapabilities) {
        AudioManager r;
        if (context == null) {
            r = null;
        } else {
            r = CharUtils.getAudioManager(context);
        }
        boolean bl = false;
        if (r != null && (forceDefaultAudioCapabilities == null || !forceDefaultAudioCapabilities.booleanValue())) {
            Spatializer a = r.getSpatializer();
            this.context = a;
            // The level is read once here, so flag reflects the spatializer only at construction
            // time.
            if (a.getImmersiveAudioLevel() != 0) {
                bl = true;
            }
            this.flag = bl;
            this.config = new Handler((Looper)Objects.requireNonNull(Looper.myLooper()));
            StateChangeListener stateListener = new StateChangeListener(onInitializationCompleted);
            this.entries = stateListener;
            a.addOnSpatializerStateChangedListener(new HandlerExecutor(2, (Handler)this.config), stateListener);
        } else {
            this.context = null;
            this.flag = false;
            this.config = null;
            this.entries = null;
        }
    }

    /**
     * Kind movies sets flag and roots the path in the Movies directory; any other kind uses
     * Downloads. The path segments are appended and joined with a slash, so segments App and Clips
     * with kind movies give Movies/App/Clips.
     */
    public MediaFileStore(Context context, SaveOptions saveOptions) {
        saveOptions.getClass();
        this.context = (Object)context;
        this.config = saveOptions;
        boolean bl = Strings.areEqual(saveOptions.kind, "movies");
        this.flag = bl;
        List list = ListFactory.listOf(bl ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_DOWNLOADS);
        this.entries = ListOps.joinToString(ListOps.plus(list, saveOptions.pathSegments()), "/", null, null, null, 62);
    }

    /**
     * In the recency-store role, entries stay empty until load runs, and the EngineClock is later
     * invoked for timestamps.
     */
    public MediaFileStore(File flagFile) {
        EngineClock clock = new EngineClock(21);
        this.context = flagFile;
        this.config = clock;
        this.entries = new LinkedHashMap();
    }

    /**
     * Both arrays get the given length; a negative capacity throws NegativeArraySizeException.
     */
    public MediaFileStore(int capacity) {
        this.context = new ReentrantLock();
        this.config = new long[capacity];
        this.entries = new boolean[capacity];
    }

    /**
     * Starts a work request with a random id, a WorkSpec holding that id and the worker class
     * name, and a tag set that already contains the worker class name.
     */
    public MediaFileStore(Class workerClass) {
        UUID uUID = UUID.randomUUID();
        uUID.getClass();
        this.context = uUID;
        this.config = new WorkSpec(Objects.requireNonNull(((UUID)this.context).toString()), workerClass.getName());
        String[] stringArray = new String[]{workerClass.getName()};
        LinkedHashSet linkedHashSet = new LinkedHashSet(MapCapacity.forSize(1));
        linkedHashSet.add(stringArray[0]);
        this.entries = linkedHashSet;
    }

    /**
     * Inserts a pending MediaStore row carrying the display name, video/mp4, the constructor's
     * relative path and is_pending 1, then opens it read-write. The stream, descriptor, resolver,
     * URI, name and this store go to PendingMediaOutput. Valid only on an instance built from
     * Context and SaveOptions.
     */
    @Override
    public OpenedOutput openForWrite(String downloadName) {
        try {
            Uri uri;
            downloadName.getClass();
            Context context = (Context)this.context;
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put("_display_name", downloadName);
            contentValues.put("mime_type", "video/mp4");
            contentValues.put("relative_path", (String)this.entries);
            contentValues.put("is_pending", Integer.valueOf(1));
            try {
                Uri contentUri;
                String string = ((SaveOptions)this.config).volumeName;
                // A volume named external_primary, or one absent from the current external volume
                // names, falls back to external_primary. A removed card named in SaveOptions
                // therefore saves to primary storage.
                if (Strings.areEqual(string, "external_primary") || !MediaStore.getExternalVolumeNames(context).contains(string)) {
                    string = "external_primary";
                }
                // flag selects the Video collection for movies and the Downloads collection
                // otherwise.
                if (this.flag) {
                    contentUri = MediaStore.Video.Media.getContentUri(string);
                } else {
                    contentUri = MediaStore.Downloads.getContentUri(string);
                }
                contentUri.getClass();
                uri = contentResolver.insert(contentUri, contentValues);
            }
            catch (Exception exception) {
                throw new SaveError("insert", exception);
            }
            // A null URI from insert becomes a SaveError, as does a null descriptor below.
            if (uri == null) throw new SaveError("insert null", null);
            ParcelFileDescriptor parcelFileDescriptor = null;
            try {
                ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(uri, "rw");
                if (descriptor == null) throw new SaveError("open null", null);
                parcelFileDescriptor = descriptor;
            }
            catch (Exception exception) {
                // Remove the pending entry so no empty file is left behind.
                try {
                    contentResolver.delete(uri, null, null);
                }
                catch (Throwable throwable) {
                    // A delete failure is passed to FailureFactory.create and not rethrown, so the
                    // open failure is the one reported.
                    FailureFactory.create(throwable);
                }
                // A SaveError, including the open-null case, is rethrown unchanged; any other
                // exception is wrapped with the label open.
                if (exception instanceof SaveError) throw exception;
                throw new SaveError("open", exception);
            }
            FileOutputStream fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
            return new PendingMediaOutput(fileOutputStream, parcelFileDescriptor, contentResolver, uri, downloadName, this, 0);
        }
        catch (Throwable thrown) {
            // The caught throwable, checked or not, propagates as is without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Loads the file on first use and trims with the current clock time. It then returns the keys
     * ordered by EntryComparator(8). It is synchronized like touch, so the map cannot change
     * during iteration.
     */
    public synchronized ArrayList keys() {
        this.load();
        this.trim(((Number)((Function0)this.config).invoke()).longValue());
        Set set = ((LinkedHashMap)this.entries).entrySet();
        set.getClass();
        Iterable sorted = ListOps.sortedWith(set, new EntryComparator(8));
        ArrayList list = new ArrayList(CollectionOps.sizeOrDefault(sorted));
        for (Map.Entry entry : (Iterable<Map.Entry>)sorted) {
            list.add((String)entry.getKey());
        }
        return list;
    }

    /**
     * Checks the spec and builds the request from the current id, WorkSpec and tag set. It then
     * gives this builder a new id and a copied WorkSpec, so later edits do not reach the returned
     * request. Each failed check calls CoroutineErrors.fail and returns null if that call returns.
     */
    public BuiltRequest build() {
        // flag is set by setBackoffMinutes, so backoff combined with a device-idle constraint is
        // rejected.
        if (this.flag && ((WorkSpec)this.config).constraints.requiresDeviceIdle()) {
            CoroutineErrors.fail("Cannot set backoff criteria on an idle mode job");
            return null;
        }
        UUID uUID = (UUID)this.context;
        WorkSpec workSpecRecord = (WorkSpec)this.config;
        LinkedHashSet linkedHashSet = (LinkedHashSet)(this.entries);
        BuiltRequest request = new BuiltRequest(uUID, workSpecRecord, linkedHashSet);
        Constraints constraints = workSpecRecord.constraints;
        // n is 1 when any content URI trigger, battery-not-low, charging or device-idle constraint
        // is present; network and storage constraints leave it 0.
        int n = constraints.getContentUriTriggers().isEmpty() && !constraints.requiresBatteryNotLow() && !constraints.requiresCharging() && !constraints.requiresDeviceIdle() ? 0 : 1;
        WorkSpec workSpecRecord2 = (WorkSpec)this.config;
        if (workSpecRecord2.expedited) {
            if (n != 0) {
                CoroutineErrors.fail("Expedited jobs only support network and storage constraints");
                return null;
            }
            if (workSpecRecord2.initialDelay > 0L) {
                CoroutineErrors.fail("Expedited jobs cannot be delayed");
                return null;
            }
        }
        String tag = workSpecRecord2.getTraceTag();
        if (tag == null) {
            // Default the tag to the last segment of the worker class name.
            String className = workSpecRecord2.workerClassName;
            String[] delimiters = {"."};
            className.getClass();
            String delimiter = delimiters[0];
            List list;
            if (delimiter.length() <= 0) {
                StringUtils.checkLimit(0);
                List delimiterList = Arrays.asList(delimiters);
                delimiterList.getClass();
                DelimiterFinder finder = new DelimiterFinder(4, delimiterList);
                DelimitedRanges delimitedRanges = new DelimitedRanges(className, 0, finder);
                MappedSequence ranges = new MappedSequence(1, delimitedRanges);
                ArrayList parts = new ArrayList(CollectionOps.sizeOrDefault(ranges));
                Iterator iterator = ranges.iterator();
                while (iterator.hasNext()) {
                    IntRange range = (IntRange)iterator.next();
                    range.getClass();
                    parts.add(className.subSequence(range.getFirst(), range.getLast() + 1).toString());
                }
                list = parts;
            } else {
                list = StringUtils.split(className, delimiter, 0);
            }
            String lastPart;
            // The tag is the last dot-separated part, so com.example.SyncWorker gives SyncWorker,
            // and a name without dots is used whole.
            if (list.size() == 1) {
                lastPart = (String)list.get(0);
            } else {
                lastPart = (String)ListOps.last(list);
            }
            // Tags longer than 127 characters are cut to their first 127, whether derived here or
            // already set.
            workSpecRecord2.setTraceTag(lastPart.length() > 127 ? StringUtils.take(127, lastPart) : lastPart);
        } else if (tag.length() > 127) {
            ((WorkSpec)this.config).setTraceTag(StringUtils.take(127, tag));
        }
        // The returned request keeps the old UUID and WorkSpec object, and this builder continues
        // under the new id.
        UUID newId = UUID.randomUUID();
        newId.getClass();
        this.context = newId;
        Object logTag = Logger2.tagFor("WorkSpec");
        String id = newId.toString();
        id.getClass();
        WorkSpec source = (WorkSpec)this.config;
        String workerClassName = source.workerClassName;
        WorkInfo.State state = source.state;
        String mergerClassName = source.inputMergerClassName;
        Object emptyData = Data.EMPTY;
        Data input = new Data(source.input);
        Data output = new Data(source.output);
        long initialDelay = source.initialDelay;
        long interval = source.intervalDuration;
        long flex = source.flexDuration;
        Object noConstraints = Constraints.NONE;
        Constraints constraintsCopy = new Constraints(source.constraints);
        int attemptCount = source.runAttemptCount;
        BackoffPolicy backoffMode = source.backoffPolicy;
        long backoffDelay = source.backoffDelayDuration;
        long lastEnqueueTime = source.lastEnqueueTime;
        long minRetention = source.minimumRetentionDuration;
        long scheduleRequestedAt = source.scheduleRequestedAt;
        boolean expedited = source.expedited;
        OutOfQuotaPolicy quotaPolicy = source.outOfQuotaPolicy;
        int periodCount = source.getPeriodCount();
        long nextRunOverride = source.getNextScheduleTimeOverride();
        int overrideGeneration = source.getNextScheduleTimeOverrideGeneration();
        int stopReason = source.getStopReason();
        String traceTag = source.getTraceTag();
        Boolean backoffOnInterruptions = null; // work-runtime 2.10's WorkSpec has no such flag
        // Every field is copied into a new WorkSpec under the new id, with input, output and
        // constraints in new objects, so the next build edits a separate spec.
        this.config = new WorkSpec(id, state, workerClassName, mergerClassName, input, output, initialDelay, interval, flex, constraintsCopy, attemptCount, backoffMode, backoffDelay, lastEnqueueTime, minRetention, scheduleRequestedAt, expedited, quotaPolicy, periodCount, 0, nextRunOverride, overrideGeneration, stopReason, traceTag);
        return request;
    }

    /**
     * Runs once per instance because flag is set before reading, so a failed read is never
     * retried. A missing file leaves the map as it is, and any exception clears it. Values come
     * from optLong, which gives 0 for non-numbers.
     */
    public void load() {
        LinkedHashMap linkedHashMap = (LinkedHashMap)this.entries;
        if (this.flag) {
            return;
        }
        this.flag = true;
        File file = (File)this.context;
        try {
            if (!file.isFile()) {
                return;
            }
            JSONObject jSONObject = new JSONObject(FileIo.readText(file, java.nio.charset.StandardCharsets.UTF_8));
            Iterator<String> iterator = jSONObject.keys();
            iterator.getClass();
            while (iterator.hasNext()) {
                String string = iterator.next();
                linkedHashMap.put(string, jSONObject.optLong(string));
            }
        }
        catch (Exception exception) {
            linkedHashMap.clear();
        }
    }

    /**
     * Switches to exponential backoff with the delay clamped to 10,000 to 18,000,000 ms, logging a
     * warning when it falls outside. For example, 600 minutes is 36,000,000 ms, which is logged
     * and stored as 18,000,000. flag tells build that backoff was set.
     */
    public void setBackoffMinutes(long l) {
        TimeUnit timeUnit = TimeUnit.MINUTES;
        timeUnit.getClass();
        this.flag = true;
        ((WorkSpec)this.config).backoffPolicy = BackoffPolicy.EXPONENTIAL;
        l = timeUnit.toMillis(l);
        if (l > 18000000L) {
            Logger2.get().warning(Logger2.tagFor("WorkSpec"), "Backoff delay duration exceeds maximum value");
        }
        if (l < 10000L) {
            Logger2.get().warning(Logger2.tagFor("WorkSpec"), "Backoff delay duration less than minimum value");
        }
        ((WorkSpec)this.config).backoffDelayDuration = DownloadMath.coerceIn(l, 10000L, 18000000L);
    }

    /**
     * Does nothing when the requested state already matches flag. Otherwise it posts
     * ReceiverToggle 0 to enable or 1 to disable, and flag changes at once, before the posted task
     * runs.
     */
    public void setEnabled(boolean enabled) {
        if (enabled == this.flag) {
            return;
        }
        MessagePool messagePool = (MessagePool)this.entries;
        if (enabled) {
            messagePool.post(new ReceiverToggle(this, 0));
            this.flag = true;
            return;
        }
        messagePool.post(new ReceiverToggle(this, 1));
        this.flag = false;
    }

    /**
     * The delay is stored before the check, so it stays in the spec if fail returns. toMillis
     * saturates at Long.MAX_VALUE, so a huge delay fails the check below.
     */
    public void setInitialDelay(long l, TimeUnit timeUnit) {
        timeUnit.getClass();
        ((WorkSpec)this.config).initialDelay = timeUnit.toMillis(l);
        l = System.currentTimeMillis();
        // The check requires the current time plus the delay to fit in a long.
        if (Long.MAX_VALUE - l > ((WorkSpec)this.config).initialDelay) return;
        CoroutineErrors.fail("The given initial delay is too large and will cause an overflow!");
    }

    /**
     * Any type other than 3 and 5 sets flag, which lets flush mark outputs finished. Type 3 is
     * wrapped once per id in a cached TranscodingTrackOutput, so repeated calls return the same
     * wrapper. Every other type goes straight to the wrapped sink.
     */
    @Override
    public TrackSink track(int id, int type) {
        SparseArray sparseArray = (SparseArray)this.entries;
        ExtractorSink wrapped = (ExtractorSink)this.context;
        if (type != 3 && type != 5) {
            this.flag = true;
        }
        if (type != 3) {
            return wrapped.track(id, type);
        }
        TrackSink trackSink = (TranscodingTrackOutput)sparseArray.get(id);
        if (trackSink != null) return trackSink;
        trackSink = new TranscodingTrackOutput(wrapped.track(id, type), (Defaults)this.config);
        sparseArray.put(id, (Object)trackSink);
        return trackSink;
    }

    /**
     * Filters entries in place with an OldEventFilter built from the given time and this store. It
     * then evicts from the front of the insertion order down to 16 entries. For example, 18
     * surviving entries lose the two touched longest ago, because touch re-inserts each key at the
     * end.
     */
    public void trim(long ttlMs) {
        LinkedHashMap linkedHashMap = (LinkedHashMap)this.entries;
        LinkedHashMap linkedHashMap2 = linkedHashMap;
        Set set = linkedHashMap2.entrySet();
        set.getClass();
        OldEventFilter filter = new OldEventFilter(ttlMs, this);
        SetOps.filterInPlace(set, filter, true);
        // Keep only the 16 most recent entries.
        while (linkedHashMap2.size() > 16) {
            Set set2 = linkedHashMap2.keySet();
            set2.getClass();
            linkedHashMap2.remove(ListOps.first(set2));
        }
    }

    /**
     * Keys that normalize to an empty string are ignored. Removing before putting moves the key to
     * the end of the insertion order with the current time. The trim afterwards applies the cap
     * including the new key, and save writes the result.
     */
    public synchronized void touch(String key) {
        Set values = Classifier.ENTRIES;
        if ((key = Classifier.normalize(key)).length() == 0) {
            return;
        }
        this.load();
        long l = ((Number)((Function0)this.config).invoke()).longValue();
        this.trim(l);
        ((LinkedHashMap)this.entries).remove(key);
        ((LinkedHashMap)this.entries).put(key, l);
        this.trim(l);
        this.save();
    }

    /**
     * Every exception is swallowed, so a failed write leaves the in-memory map unchanged and the
     * file possibly stale.
     */
    public void save() {
        File file = (File)this.context;
        try {
            File parentFile = file.getParentFile();
            if (parentFile != null) {
                parentFile.mkdirs();
            }
            // Write to a temporary file first, then move it into place.
            File tempFile = new File(file.getPath() + ".tmp");
            String json = new JSONObject((Map)this.entries).toString();
            json.getClass();
            FileIo.writeText(tempFile, json);
            if (tempFile.renameTo(file)) return;
            // If the first rename fails, the existing target is deleted and the rename is tried
            // once more.
            file.delete();
            tempFile.renameTo(file);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    /**
     * Returns the free bytes on the SaveOptions volume. From API 30 it uses the first volume that
     * is primary when the name is external_primary, or whose MediaStore name matches; earlier
     * versions use the external storage directory. No match or a null directory also ends at
     * Long.MAX_VALUE.
     */
    @Override
    public long getAvailableSpace() {
        SaveOptions saveOptions = (SaveOptions)this.config;
        try {
            File file;
            if (Build.VERSION.SDK_INT >= 30) {
                List<StorageVolume> storageVolumes = ((Context)this.context).getSystemService(StorageManager.class).getStorageVolumes();
                storageVolumes.getClass();
                StorageVolume match = null;
                for (StorageVolume volume : storageVolumes) {
                    if ((Strings.areEqual(saveOptions.volumeName, "external_primary") && volume.isPrimary())
                            || Strings.areEqual(volume.getMediaStoreVolumeName(), saveOptions.volumeName)) {
                        match = volume;
                        break;
                    }
                }
                file = match != null ? match.getDirectory() : null;
            } else {
                file = Environment.getExternalStorageDirectory();
            }
            if (file != null) {
                return new StatFs(file.getPath()).getAvailableBytes();
            }
        }
        catch (Exception exception) {
            // Unknown free space is treated as unlimited.
        }
        return Long.MAX_VALUE;
    }

    @Override
    public void setListener(SampleSource listener) {
        ((ExtractorSink)(context)).setListener(listener);
    }

    @Override
    public void flush() {
        // The wrapped sink is flushed first. If a track other than types 3 and 5 was requested,
        // each cached transcoding output is then marked finished.
        SparseArray sparseArray = (SparseArray)this.entries;
        ((ExtractorSink)(context)).flush();
        if (!this.flag) return;
        for (int i = 0; i < sparseArray.size(); ++i) {
            ((TranscodingTrackOutput)sparseArray.valueAt(i)).finished = true;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast checks nothing and the original throwable propagates; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
