package unnamed;

import android.content.UriPermission;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.collections.EmptySet;

import kotlinx.coroutines.CoroutineScope;

/**
 * One coroutine lambda serving six jobs picked by label (0–4, anything else 5). input, context and
 * secondary hold different types per label, and create must rebuild with the same label and field
 * mapping.
 */
public final class StorageFileSuspendLambda extends SuspendLambda implements Delayer {

    public StorageFileSuspendLambda(BufferLimiter callback, DownloadTask task, Connection connection, Continuation continuation) {
        super(2, continuation);
        label = 1;
        input = callback;
        context = task;
        secondary = connection;
    }

    /**
     * Used for labels 4 and 5; create passes the label explicitly.
     */
    public StorageFileSuspendLambda(Object obj, String str, Continuation continuation, int kindA) {
        super(2, continuation);
        label = kindA;
        context = obj;
        input = str;
    }

    public StorageFileSuspendLambda(String path, String name, MediaFileHandler handler, Continuation continuation) {
        super(2, continuation);
        label = 3;
        input = path;
        secondary = name;
        context = handler;
    }

    public StorageFileSuspendLambda(ArrayList jobs, MediaFileHandler handler, Continuation continuation) {
        super(2, continuation);
        label = 2;
        input = jobs;
        context = handler;
    }

    public StorageFileSuspendLambda(Connection connection, String uri, Exception error, Continuation continuation) {
        super(2, continuation);
        label = 0;
        secondary = connection;
        input = uri;
        context = error;
    }


    @Override
    public final Continuation create(Object p0, Continuation continuation) {
        switch (label) {
            case 0: {
                Continuation<? super Object> continuation2 = new StorageFileSuspendLambda((Connection) secondary, (String) input, (Exception) context, continuation);
                return continuation2;
            }
            case 1: {
                Continuation<? super Object> continuation2 = new StorageFileSuspendLambda((BufferLimiter) input, (DownloadTask) context, (Connection) secondary, continuation);
                return continuation2;
            }
            case 2: {
                StorageFileSuspendLambda continuation2 = new StorageFileSuspendLambda((ArrayList) input, (MediaFileHandler) context, continuation);
                continuation2.secondary = (Object) p0;
                return continuation2;
            }
            case 3: {
                Continuation<? super Object> continuation2 = new StorageFileSuspendLambda((String) input, (String) secondary, (MediaFileHandler) context, continuation);
                return continuation2;
            }
            case 4: {
                StorageFileSuspendLambda continuation2 = new StorageFileSuspendLambda((MediaFileHandler) context, (String) input, continuation, 4);
                continuation2.secondary = (Object) p0;
                return continuation2;
            }
            default: {
                StorageFileSuspendLambda continuation2 = new StorageFileSuspendLambda((DownloadTask) context, (String) input, continuation, 5);
                continuation2.secondary = (Object) p0;
                return continuation2;
            }
        }
    }


    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (label) {
            case 0:
                // Each call builds a fresh instance before running it, so no state is shared
                // between invocations.
                return ((StorageFileSuspendLambda) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend((Unit) Unit.INSTANCE);
            case 1:
                return ((StorageFileSuspendLambda) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend((Unit) Unit.INSTANCE);
            case 2:
                return ((StorageFileSuspendLambda) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend((Unit) Unit.INSTANCE);
            case 3:
                return ((StorageFileSuspendLambda) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend((Unit) Unit.INSTANCE);
            case 4:
                return ((StorageFileSuspendLambda) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend((Unit) Unit.INSTANCE);
            default:
                return ((StorageFileSuspendLambda) create((EventSink) p1, (Continuation) p2)).invokeSuspend((Unit) Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (label) {
            case 0: {
                CoroutineUtils.getCOROUTINE_SUSPENDED();
                // Rethrows if the resumed result is a failure.
                kotlin.ResultKt.throwOnFailure(result);
                final Connection conn = (Connection) secondary;
                final String uri = (String) input;
                final Exception error = (Exception) context;
                Map entries = Connection.REGISTRY;
                conn.reportFailure(uri, error);
                return Unit.INSTANCE;
            }
            case 1: {
                CoroutineUtils.getCOROUTINE_SUSPENDED();
                kotlin.ResultKt.throwOnFailure(result);
                final DownloadTask result2 = (DownloadTask) context;
                ((BufferLimiter) input).invoke(result2);
                final Connection conn = (Connection) secondary;
                conn.dirty = true;
                return Unit.INSTANCE;
            }
            case 2: {
                CoroutineScope coroutineScope = (CoroutineScope) secondary;
                CoroutineUtils.getCOROUTINE_SUSPENDED();
                kotlin.ResultKt.throwOnFailure(result);
                Map map = new HashMap();
                ArrayList jobs = (ArrayList) input;
                int size = jobs.size();
                int index = 0;
                // Builds jobId to presence. Items without a String jobId or uri are skipped, and a
                // repeated jobId overwrites the earlier entry.
                while (index < size) {
                    Object item = jobs.get(index);
                    ++index;
                    Map item1 = (Map) item;
                    Object jobIdRaw = item1.get("jobId");
                    String jobId = (String) (jobIdRaw instanceof String ? jobIdRaw : null);
                    if (jobId == null) {
                        continue;
                    }
                    Object uriRaw = item1.get("uri");
                    String uri = (String) (uriRaw instanceof String ? uriRaw : null);
                    if (uri == null) {
                        continue;
                    }
                    MediaFileHandler handler = (MediaFileHandler) context;
                    Object presence;
                    try {
                        final Object result2 = handler.getFileInfo(uri);
                        presence = result2;
                    } catch (Throwable th) {
                        final Object result2 = ErrorLogger.createFailure(th);
                        presence = result2;
                    }
                    // A failed query records presence "unknown" for that job instead of failing
                    // the whole batch. Only the exception class name is logged.
                    Throwable original = (presence instanceof Result.Failure ? ((Result.Failure) presence).exception : null);
                    if (original != null) {
                        Log.w(
                                "usu.files", "있는지 묻기 실패: " + original.getClass().getSimpleName()
                        );
                        presence = Collections.singletonMap("presence", "unknown");
                    }
                    ((HashMap) map).put((String) jobId, presence);
                }
                return map;
            }
            case 3: {
                CoroutineUtils.getCOROUTINE_SUSPENDED();
                kotlin.ResultKt.throwOnFailure(result);
                String path = (String) input;
                String nativePath = Uri.parse(path).getPath();
                File src = new File(nativePath != null ? nativePath : path);
                File dir = src.getParentFile();
                // A file with no parent directory reports ok false.
                if (dir == null) {
                    return Collections.singletonMap("ok", Boolean.FALSE);
                }
                String[] arr = dir.list();
                Iterable<String> iterb;
                // A null listing (unreadable or not a directory) counts as an empty directory.
                if (arr != null) {
                    iterb = CollectionUtils.asIterable(arr);
                } else {
                    iterb = EmptySet.INSTANCE;
                }

                // Lower-cased names already present in the directory.
                Object collection = new ArrayList(IterableUtils.sizeHint(iterb));
                Iterator iter = iterb.iterator();
                while (iter.hasNext()) {
                    String itemb = (String) iter.next();
                    String strd = itemb.toLowerCase(Locale.ROOT);
                    ((ArrayList<String>) collection).add(strd);
                }
                Set set = SetConverters.toSet((List) collection);

                String namecArg = (String) secondary;
                // Kind 3 lower-cases each candidate before looking it up, so "Photo.JPG" clashes
                // with an existing "photo.jpg".
                TaskFunction byteCustomer = new TaskFunction(3, set);
                String filen = src.getName();
                ProxyInvoker stampLambda = new ProxyInvoker(0, (MediaFileHandler) context, MediaFileHandler.class, "stamp", "stamp()Ljava/lang/String;", 0, 2);
                String itemd = NameResolver.uniqueName(namecArg, byteCustomer, filen, stampLambda);

                File df = new File(dir, itemd);
                // If the rename fails, nothing is scanned and ok is false.
                if (!src.renameTo(df)) {
                    return Collections.singletonMap("ok", Boolean.FALSE);
                }

                MediaFileHandler handle = (MediaFileHandler) context;
                String[] apaths = new String[]{
                        src.getAbsolutePath(),
                        df.getAbsolutePath()
                };
                // Both the old and the new path are scanned so the media index sees the removal
                // and the new file.
                MediaScannerConnection.scanFile(handle.context, apaths, null, null);
                return MapBuilder.mapOf(new QueryParam[]{
                        new QueryParam("ok", Boolean.TRUE),
                        new QueryParam("name", itemd),
                        new QueryParam("uri", Uri.fromFile(df).toString())
                });
            }
            case 4: {
                CoroutineScope coroutineScope = (CoroutineScope) secondary;
                CoroutineUtils.getCOROUTINE_SUSPENDED();
                kotlin.ResultKt.throwOnFailure(result);
                MediaFileHandler handler = (MediaFileHandler) context;
                String treeUri = (String) input;

                // The first removable volume that is not the primary one.
                StorageManager storage = handler.context.getSystemService(StorageManager.class);
                Iterable se = storage != null ? storage.getStorageVolumes() : null;
                StorageVolume volume = null;
                if (se != null) {
                    Iterator volumes = se.iterator();
                    while (volumes.hasNext()) {
                        StorageVolume x_volume = (StorageVolume) volumes.next();
                        if (x_volume.isRemovable() && !x_volume.isPrimary()) {
                            volume = x_volume;
                            break;
                        }
                    }
                }
                // Null when there is no such volume or it has no UUID. Otherwise lower-cased with
                // Locale.US.
                String sdVolume = volume != null ? volume.getUuid() : null;
                if (sdVolume != null) {
                    sdVolume = sdVolume.toLowerCase(Locale.US);
                }

                // sdMounted is true only when the state equals "mounted". With no volume, it is
                // false.
                boolean z = ContextRunner.areEqual(volume != null ? volume.getState() : null, "mounted");
                Object phoneFreeResult;
                try {
                    // A StatFs failure yields null for phoneFree instead of throwing.
                    phoneFreeResult = new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
                } catch (Throwable throwable2) {
                    phoneFreeResult = ErrorLogger.createFailure(throwable2);
                }
                Long phoneFree = (Long) ((phoneFreeResult instanceof Result.Failure) ? null : phoneFreeResult);

                Object sdFree = null;
                // StorageVolume.getDirectory needs API 30, so sdFree stays null below it, when
                // unmounted, or when the directory is null.
                if (z && Build.VERSION.SDK_INT >= 30 && volume != null) {
                    File diry = volume.getDirectory();
                    if (diry != null) {
                        Object sdFreeResult;
                        try {
                            sdFreeResult = new StatFs(diry.getPath()).getAvailableBytes();
                        } catch (Throwable throwable) {
                            sdFreeResult = ErrorLogger.createFailure(throwable);
                        }
                        sdFree = (Long) ((sdFreeResult instanceof Result.Failure) ? null : sdFreeResult);
                    }
                }

                // Whether a persisted write permission exists for the given tree URI.
                boolean treeGranted = false;
                // Needs a persisted grant on exactly this URI with write access. A read-only grant
                // or a null treeUri leaves treeGranted false.
                if (treeUri != null) {
                    Uri uri = Uri.parse(treeUri);
                    List<UriPermission> permissions = handler.context.getContentResolver().getPersistedUriPermissions();
                    if (!permissions.isEmpty()) {
                        for (UriPermission permission : permissions) {
                            if (ContextRunner.areEqual(permission.getUri(), uri) && permission.isWritePermission()) {
                                treeGranted = true;
                                break;
                            }
                        }
                    }
                }
                return MapBuilder.mapOf(new QueryParam[]{
                        new QueryParam("sdVolume", sdVolume),
                        new QueryParam("sdMounted", z),
                        new QueryParam("phoneFree", phoneFree),
                        new QueryParam("sdFree", sdFree),
                        new QueryParam("treeGranted", treeGranted)
                });
            }
            default: {
                Connection sink = (Connection) secondary;
                CoroutineUtils.getCOROUTINE_SUSPENDED();
                kotlin.ResultKt.throwOnFailure(result);
                sink.emit((DownloadTask) context, (String) input);
                return Unit.INSTANCE;
            }
        }
    }

    public final int label;
    public final java.lang.Object input;
    public final java.lang.Object context;
    public Object secondary;
}
