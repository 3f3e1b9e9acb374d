// Stand-in for Android's MediaStore provider (the system MediaProvider app, authority "media"),
// which Robolectric lacks. Rows live in an SQLite table of the app's storage, files under
// files/media/<volume>/<relative_path>. It serves what a MediaStore save does: insert into
// <volume>/video/media or <volume>/downloads, openFile "r"/"rw", update is_pending, delete, and
// query; and what the saved-files actions do: an item of any collection through <volume>/file/<id>,
// its owner, and a rename (update of _display_name). Unlike the real one it does not hide pending
// rows from queries.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;

/**
 * Rows and files live in the app's own database and files folder, not on shared storage as with
 * the system provider. Nothing checks the caller's permissions, and every row counts as this
 * app's.
 */
public final class MediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = getContext().openOrCreateDatabase("media.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS files (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " _display_name TEXT NOT NULL, mime_type TEXT NOT NULL, relative_path TEXT NOT NULL,"
                + " is_pending INTEGER NOT NULL, volume_name TEXT NOT NULL, _size INTEGER NOT NULL,"
                + " date_added INTEGER NOT NULL, owner_package_name TEXT)");
        return true;
    }

    /** What ends the provider's process: its database closes. */
    @Override
    public void shutdown() {
        db.close();
    }

    /** Checks as MediaStore does: a known volume, a video type and folder, or a Download folder. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String volume = uri.getPathSegments().get(0);
        boolean video = isVideo(uri);
        if (id(uri) != null || isFiles(uri)) throw new IllegalArgumentException("Insert into an item: " + uri);
        if (!volume.equals(MediaStore.VOLUME_EXTERNAL_PRIMARY) && !MediaStore.getExternalVolumeNames(getContext()).contains(volume)) {
            throw new IllegalArgumentException("Volume " + volume + " not found");
        }
        String mime = values.getAsString("mime_type");
        String path = values.getAsString("relative_path");
        String name = values.getAsString("_display_name");
        if (mime == null || path == null || name == null) throw new IllegalArgumentException("Missing columns: " + values);
        path = path.endsWith("/") ? path : path + "/";
        List<String> folders = Arrays.asList(path.split("/"));
        List<String> allowed = video ? Arrays.asList("DCIM", "Movies", "Pictures") : Arrays.asList("Download");
        if (!allowed.contains(folders.get(0)) || folders.contains("..") || folders.contains(".") || folders.contains("")) {
            throw new IllegalArgumentException("Relative path " + path + " not allowed for " + uri);
        }
        if (video && !mime.startsWith("video/")) throw new IllegalArgumentException("MIME type " + mime + " not allowed for " + uri);
        name = name.replace('/', '_');
        if (name.isEmpty() || name.equals(".") || name.equals("..")) throw new IllegalArgumentException("Bad name " + name);
        // A name already taken in that folder gets " (n)" before its extension, as MediaStore does.
        int dot = name.lastIndexOf('.') > 0 ? name.lastIndexOf('.') : name.length();
        String unique = name;
        for (int n = 1; taken(volume, path, unique); n++) {
            unique = name.substring(0, dot) + " (" + n + ")" + name.substring(dot);
        }
        ContentValues row = new ContentValues();
        row.put("_display_name", unique);
        row.put("mime_type", mime);
        row.put("relative_path", path);
        row.put("is_pending", values.containsKey("is_pending") ? values.getAsInteger("is_pending") : 0);
        row.put("volume_name", volume);
        row.put("_size", 0L);
        row.put("date_added", System.currentTimeMillis() / 1000);
        // Only the app itself inserts here.
        row.put("owner_package_name", getContext().getPackageName());
        return ContentUris.withAppendedId(uri, db.insertOrThrow("files", null, row));
    }

    /** Opens the row's file; "rw" creates it (and its folders). */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = fileOf(uri);
        if (file == null) throw new FileNotFoundException("No item at " + uri);
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** Only is_pending changes; clearing it records the file's size, as the scan after a publish does. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (values.size() == 1 && values.containsKey("_display_name")) {
            return rename(uri, values.getAsString("_display_name"));
        }
        // Any other column throws here, whereas the system provider also accepts changes such as a
        // new relative_path.
        if (values.size() != 1 || !values.containsKey("is_pending")) {
            throw new UnsupportedOperationException("Only is_pending can change: " + values);
        }
        File file = fileOf(uri);
        if (file == null) return 0;
        ContentValues row = new ContentValues();
        row.put("is_pending", values.getAsInteger("is_pending"));
        row.put("_size", file.length());
        return db.update("files", row, "_id = ?", new String[]{id(uri)});
    }

    /** Deletes one item: its row and its file. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The selection is ignored and a collection URI throws UnsupportedOperationException,
        // whereas the system provider deletes every row the selection matches.
        File file = fileOf(uri);
        if (file == null) return 0;
        file.delete();
        return db.delete("files", "_id = ?", new String[]{id(uri)});
    }

    /** The rows of the uri's collection on its volume (or its one item), narrowed by the selection. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String where = (isFiles(uri) ? "1 = 1" : isVideo(uri) ? "mime_type LIKE 'video/%'" : "relative_path LIKE 'Download/%'") + " AND volume_name = ?";
        String[] args = {uri.getPathSegments().get(0)};
        if (id(uri) != null) {
            where += " AND _id = ?";
            args = new String[]{args[0], id(uri)};
        }
        if (selection != null) {
            where += " AND (" + selection + ")";
            args = DatabaseUtils.appendSelectionArgs(args, selectionArgs);
        }
        return db.query("files", projection, where, args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // The system provider answers with a MIME type for the URI instead of throwing.
        throw new UnsupportedOperationException("getType is not served");
    }

    /** A file's new name in its folder (its file renamed too); 0 when the name is taken or bad. */
    private int rename(Uri uri, String name) {
        File file = fileOf(uri);
        if (file == null) return 0;
        name = name.replace('/', '_');
        File renamed = new File(file.getParentFile(), name);
        if (name.isEmpty() || name.equals(".") || name.equals("..") || renamed.exists() || !file.renameTo(renamed)) return 0;
        ContentValues row = new ContentValues();
        row.put("_display_name", name);
        return db.update("files", row, "_id = ?", new String[]{id(uri)});
    }

    /** <volume>/file[/id]: every item, whatever its collection. */
    private static boolean isFiles(Uri uri) {
        List<String> s = uri.getPathSegments();
        return s.size() >= 2 && s.size() <= 3 && s.get(1).equals("file");
    }

    /** True for <volume>/video/media[/id], false for <volume>/downloads[/id] and <volume>/file[/id]. */
    private static boolean isVideo(Uri uri) {
        List<String> s = uri.getPathSegments();
        if (isFiles(uri)) return false;
        if (s.size() >= 3 && s.size() <= 4 && s.get(1).equals("video") && s.get(2).equals("media")) return true;
        if (s.size() >= 2 && s.size() <= 3 && s.get(1).equals("downloads")) return false;
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    /** The item id the uri ends with, or null for a collection. */
    private static String id(Uri uri) {
        List<String> s = uri.getPathSegments();
        return s.size() == (isVideo(uri) ? 4 : 3) ? String.valueOf(Long.parseLong(s.get(s.size() - 1))) : null;
    }

    private boolean taken(String volume, String path, String name) {
        return new File(folder(volume, path), name).exists() || DatabaseUtils.queryNumEntries(db, "files",
                "volume_name = ? AND relative_path = ? AND _display_name = ?", new String[]{volume, path, name}) > 0;
    }

    private File folder(String volume, String path) {
        return new File(getContext().getFilesDir(), "media/" + volume + "/" + path);
    }

    /** The file of the uri's item, or null when the uri names no row of its collection. */
    private File fileOf(Uri uri) {
        if (id(uri) == null) throw new UnsupportedOperationException("Only single items are served: " + uri);
        try (Cursor row = query(uri, new String[]{"volume_name", "relative_path", "_display_name"}, null, null, null)) {
            return row.moveToFirst() ? new File(folder(row.getString(0), row.getString(1)), row.getString(2)) : null;
        }
    }
}
