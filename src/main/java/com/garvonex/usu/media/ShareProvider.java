/*
 * Serves files through a read-only content provider under random tokens. shareUriFor stores a
 * ShareEntry in ShareRegistry.entries under a fresh token with an expiry time, and findShare maps
 * a URI's last path segment back to that entry. getType, query and openFile all resolve through
 * findShare, so an unknown or expired token gives null or FileNotFoundException. Every registry
 * access locks ShareRegistry.INSTANCE and calls evictExpired before the lookup or insert.
 */
package com.garvonex.usu.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import kotlin.Result;

import unnamed.ContextRunner;
import unnamed.ErrorLogger;
import unnamed.ShareEntry;
import unnamed.ShareRegistry;

public final class ShareProvider extends ContentProvider {
    public static final int stable = 0;

    @Override
    public final boolean onCreate() { return true; }

    /** Read-only provider: writes are rejected or ignored. */
    @Override
    public final Uri insert(Uri uri, ContentValues values) { throw new UnsupportedOperationException(); }

    /**
     * Reports zero rows changed, so updates have no effect.
     */
    @Override
    public final int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }

    /**
     * Reports zero rows deleted; entries leave the registry only through evictExpired.
     */
    @Override
    public final int delete(Uri uri, String sel, String[] args) { return 0; }

    /**
     * Any live token reports "video/mp4" whatever the file holds. A lookup failure is caught, so
     * the result is null instead of an exception.
     */
    @Override
    public final String getType(Uri uri) {
        Object result;
        try {
            result = findShare(uri);
        } catch (Throwable th) {
            result = ErrorLogger.createFailure(th);
        }
        ShareEntry share = (ShareEntry) ((result instanceof Result.Failure) ? null : result);
        return share != null ? "video/mp4" : null;
    }

    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Any mode but "r", such as "rw" or "w", is refused before the lookup.
        if (!mode.equals("r")) throw new SecurityException("read only");
        ShareEntry share = findShare(uri);
        Context context = getContext();
        // The descriptor is opened on the entry's source URI through this app's own resolver.
        return context.getContentResolver().openFileDescriptor(share.uri, "r");
    }

    /** Looks up the share whose token is the last path segment of [uri]. */
    public static ShareEntry findShare(Uri uri) throws FileNotFoundException {
        String lastPathSegment = uri.getLastPathSegment();
        // A URI with no path segments carries no token.
        if (lastPathSegment == null) throw new FileNotFoundException("no token");
        ShareEntry shareEntry;
        // Lookup and insert take the same lock, so eviction and map access never interleave.
        synchronized (ShareRegistry.INSTANCE) {
            ShareRegistry.evictExpired();
            shareEntry = (ShareEntry) ShareRegistry.entries.get(lastPathSegment);
        }
        if (shareEntry == null) throw new FileNotFoundException("expired");
        return shareEntry;
    }

    @Override
    public final Cursor query(Uri uri, String[] proj, String sel, String[] selArgs, String sort) {
        Object result;
        try {
            result = findShare(uri);
        } catch (Throwable th) {
            result = ErrorLogger.createFailure(th);
        }
        ShareEntry share = (ShareEntry) ((result instanceof Result.Failure) ? null : result);
        if (share == null) {
            return null;
        }
        // The projection is cut down to _display_name and _size. A null projection, or one with
        // neither column, falls back to both. For example, ["_size","title"] gives ["_size"], and
        // ["title"] gives the defaults.
        String[] columns = proj;
        if (columns != null) {
            ArrayList supported = new ArrayList();
            String[] chosen = default_columns;
            for (String column : columns) {
                if (ContextRunner.areEqual(column, "_display_name") || ContextRunner.areEqual(column, "_size")) {
                    supported.add(column);
                }
            }
            String[] requested = (String[]) supported.toArray(new String[0]);
            if (requested != null) {
                if (requested.length != 0) chosen = requested;
                if (chosen == null) chosen = default_columns;
            } else {
                chosen = default_columns;
            }
            columns = chosen;
        } else {
            columns = default_columns;
        }
        // A single-row cursor, one row per share.
        MatrixCursor matrixCursor = new MatrixCursor(columns, 1);
        ArrayList row = new ArrayList(columns.length);
        for (String column : columns) {
            // Filtering leaves only the two known columns, so any column that is not _display_name
            // is _size.
            row.add(ContextRunner.areEqual(column, "_display_name")
                    ? share.displayName
                    : Long.valueOf(share.size));
        }
        matrixCursor.addRow(row.toArray(new Object[0]));
        return matrixCursor;
    }

    private static final String[] default_columns = {"_display_name", "_size"};

    /** Offers video/mp4 only for MIME filters the registry accepts. */
    @Override
    public final String[] getStreamTypes(Uri uri, String mimeTypeFilter) {
        ShareRegistry shareRegistry = ShareRegistry.INSTANCE;
        return ShareRegistry.supportsMime(mimeTypeFilter)
                ? new String[]{"video"
                + "/mp4"}
                : null;
    }

    @Override
    public final AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        ShareRegistry shareRegistry = ShareRegistry.INSTANCE;
        if (ShareRegistry.supportsMime(mimeTypeFilter)) {
            // The base implementation does its own MIME check and ends in openFile, so an expired
            // token still fails there.
            return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
        }
        throw new FileNotFoundException("no preview");
    }

    /**
     * Shares source (read only) under a new random token for ShareRegistry.TTL_MS, as name with
     * size; the uri is content://<package>.share/<token>.
     */
    public static Uri shareUriFor(Context context, Uri source, String name, Long size) {
        // Sixteen random bytes encode as 22 URL-safe characters without padding.
        byte[] bytes = new byte[16];
        new java.security.SecureRandom().nextBytes(bytes);
        String token = android.util.Base64.encodeToString(bytes,
                android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
        // A null size is stored as 0. The expiry uses elapsedRealtime, so wall-clock changes do
        // not move it.
        ShareEntry entry = new ShareEntry(source, name, size == null ? 0L : size,
                android.os.SystemClock.elapsedRealtime() + ShareRegistry.TTL_MS);
        synchronized (ShareRegistry.INSTANCE) {
            ShareRegistry.evictExpired();
            ShareRegistry.entries.put(token, entry);
        }
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".share").appendPath(token).build();
    }
}
