package unnamed

import android.app.Activity
import android.app.DownloadManager
import android.app.PendingIntent
import android.app.RecoverableSecurityException
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Log
import com.garvonex.usu.media.ShareProvider
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Collections
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * The context gives resolver and package access. intentLauncher provides the consent-prompt
 * launcher, the result registry and the activity tracker that the picker and intent starters rely
 * on.
 */
class MediaFileHandler(@JvmField val context: Context, val intentLauncher: IntentLauncher) {

    /**
     * "deleteDocument" deletes through the documents provider, "askConsent" shows the delete
     * prompt first, and any other action string goes to deleteFile, which picks its own path by
     * target kind. Any exception from parsing, deleting or launching ends as "failed".
     */
    suspend fun runFileAction(target: String, action: String): String {
        try {
            return when (action) {
                "deleteDocument" -> withContext(Dispatchers.IO) {
                    val deleted: Boolean = DocumentsContract.deleteDocument(context.contentResolver, Uri.parse(target))
                    // deleteDocument returning false is reported the same as a file that was
                    // already absent.
                    if (deleted) "fileDeleted" else "alreadyGone"
                }
                "askConsent" -> askDeleteConsent(Uri.parse(target))
                else -> deleteFile(target)
            }
        }
        catch (error: Exception) {
            // Only the exception's simple class name is logged, so the target URI does not reach
            // the log.
            Log.w(TAG, "지우기 실패: ${error.javaClass.simpleName}")
            return "failed"
        }
    }

    /**
     * Plain paths are deleted on disk. Any other target goes through ContentResolver.delete, and a
     * SecurityException there starts the consent prompt.
     */
    suspend fun deleteFile(target: String): String {
        val kind: String = kindOf(target)

        if (kind == "legacyPath") {
            return withContext(Dispatchers.IO) {
                val file: File = File(Uri.parse(target).path ?: target)
                // File.delete returns false both when the file is missing and when deletion fails,
                // so both cases report "alreadyGone".
                if (file.delete()) "fileDeleted" else "alreadyGone"
            }
        }

        val uri: Uri = Uri.parse(target)
        try {
            val deleted: Int = withContext(Dispatchers.IO) { context.contentResolver.delete(uri, null, null) }
            // A row count above zero means the item was removed. Zero means the URI matched
            // nothing.
            if (deleted > 0) return "fileDeleted"
            return "alreadyGone"
        }
        catch (error: SecurityException) {
            val consentRequest: IntentSender
            consentRequest =
                createConsentRequest(error, uri, false) ?: return "failed"
            // This suspends until the prompt closes. A null pair means no result came back and is
            // reported as "failed", and any non-OK code counts as a refusal.
            val result: Pair<Int, Intent?>? = intentLauncher.launchIntentSender(consentRequest)
            if (result == null) return "failed"
            if (result.first != Activity.RESULT_OK) return "consentDenied"

            // On R and later the prompt comes from createDeleteRequest, whose approval performs
            // the deletion itself. On Q the approval only grants access, so the delete is run
            // again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) return "fileDeleted"
            val retried: Int = withContext(Dispatchers.IO) { context.contentResolver.delete(uri, null, null) }
            if (retried > 0) return "fileDeleted"
            return "alreadyGone"
        }
    }

    suspend fun askDeleteConsent(uri: Uri): String {
        // Below R there is no delete request API, so this falls back to the try-first path in
        // deleteFile.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return deleteFile(uri.toString())
        // Unlike deleteFile, this shows the system delete prompt up front without trying a direct
        // delete, and approval removes the item.
        val request: IntentSender = MediaStore.createDeleteRequest(context.contentResolver, listOf(uri)).intentSender
        val result: Pair<Int, Intent?>? = intentLauncher.launchIntentSender(request)
        if (result == null) return "failed"
        val deleted: Boolean = result.first == Activity.RESULT_OK
        if (deleted) return "fileDeleted"
        return "consentDenied"
    }

    /**
     * Plain paths are replaced by the URI ShareProvider.shareUriFor gives for the file, its share
     * name and its length. Document and MediaStore URIs are passed through unchanged, and the MIME
     * type is fixed to video/mp4.
     */
    @Throws(IOException::class)
    fun openVideoFile(target: String, name: String): String {
        val kind: String = kindOf(target)
        var uri: Uri = Uri.parse(target)

        if (kind == "legacyPath") {
            val file: File = File(Uri.parse(target).path ?: target)
            val fileUri: Uri = Uri.fromFile(file)
            // An empty name falls back to the file's own name, so "" for /x/clip.mp4 shares as
            // "clip.mp4".
            val shareName: String = name.ifEmpty { file.name }
            uri = ShareProvider.shareUriFor(context, fileUri, shareName, file.length())
        }

        val intent: Intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "video/mp4")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        val opened: Boolean = startIntentSafely(intent)
        if (opened) return "opened"
        return "noApp"
    }

    /**
     * Opens the system folder picker and suspends until it answers. The result is null when there
     * is no current activity, the user cancels, or no tree URI comes back. Success gives
     * {"treeUri": …}, and {"denied": true} means the grant could not be persisted.
     */
    suspend fun pickFolder(): Map<String, Any>? {
        val pickIntent: Intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
            .addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION
                    or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION,
            )
        // This is the Movies folder on the primary volume, passed as the picker's initial
        // location.
        val startLocation: Uri = DocumentsContract.buildDocumentUri(
            "com.android.externalstorage.documents",
            "primary:Movies",
        )
        pickIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, startLocation)

        val registry: ResultRegistry = intentLauncher.registry
        val activity: Activity? = intentLauncher.activityTracker.currentActivity()
        val result: Pair<Int, Intent?>? =
            if (activity == null) null
            else suspendCancellableCoroutine<Pair<Int, Intent?>?> { continuation ->
                val requestCode: Int = registry.register { resultCode: Int, data: Intent? ->
                    continuation.resume(Pair(resultCode, data))
                }
                try {
                    activity.startActivityForResult(pickIntent, requestCode)
                }
                catch (error: ActivityNotFoundException) {
                    // No app can pick a folder: answer the request as cancelled.
                    registry.dispatchResult(requestCode, Activity.RESULT_CANCELED, null)
                }
            }

        val data: Intent?
        if (result == null) data = null else data = result.second
        val treeUri: Uri? = data?.data

        // All three conditions must hold. A RESULT_OK with no data URI is treated the same as a
        // cancel.
        if (result == null || result.first != Activity.RESULT_OK || treeUri == null) return null

        return try {
            // Persisting read and write access keeps later getFileInfo and rename calls on this
            // tree working across restarts. The call throws SecurityException if the picker did
            // not grant those flags.
            context.contentResolver.takePersistableUriPermission(
                treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
            )
            mapOf("treeUri" to treeUri.toString())
        }
        catch (error: SecurityException) {
            mapOf("denied" to true)
        }
    }

    /**
     * Every answer has a "presence" key: "present", "missing", "accessLost", "unknown" or
     * "volumeUnavailable". Only "present" adds owned, size, name and folder, and a zero-length
     * file counts as missing in all three branches.
     */
    @Throws(IOException::class)
    fun getFileInfo(target: String): Map<String, Any?> {
        val kind: String = kindOf(target)
        if (kind == "legacyPath") {
            val file: File = File(Uri.parse(target).path ?: target)
            // Directories and empty files both count as missing.
            val present: Boolean = file.isFile && file.length() > 0
            if (!present) return Collections.singletonMap("presence", "missing")
            return mapOf(
                "presence" to "present",
                "owned" to true,
                "size" to file.length(),
                "name" to file.name,
                "folder" to getRelativeParentPath(file),
            )
        }

        if (kind == "pickedFolder") {
            val uri: Uri = Uri.parse(target)
            try {
                val cursor: Cursor? = context.contentResolver.query(
                    uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null,
                )
                // use closes the cursor on each early return inside the block.
                cursor.use {
                    if (cursor == null || !cursor.moveToFirst()) return Collections.singletonMap("presence", "missing")
                    val fileSize: Long
                    // The column indexes follow the projection above: 0 is the display name and 1
                    // is the size.
                    fileSize = cursor.getLong(1)

                    // Document ids look like "volume:path/to/file"; the folder is the path without its last part.
                    val docId: String? = runCatching { DocumentsContract.getDocumentId(uri) }.getOrNull()
                    val parent: String
                    if (docId == null) parent = "" else {
                        val colon: Int = docId.indexOf(':')
                        val parsed: Pair<String, String>? =
                            if (colon > 0) Pair(docId.substring(0, colon), docId.substring(colon + 1).trimEnd('/')) else null
                        val docPath: String? = parsed?.second
                        parent = if (docPath == null) "" else {
                            val slash: Int = docPath.lastIndexOf('/')
                            // A file at the volume root, such as "primary:a.mp4", has no slash and
                            // so gets an empty folder.
                            if (slash == -1) "" else docPath.substring(0, slash)
                        }
                    }
                    if (fileSize <= 0) return Collections.singletonMap("presence", "missing")
                    val displayName: String
                    displayName = cursor.getString(0) ?: ""
                    return mapOf(
                        "presence" to "present",
                        "owned" to true,
                        "size" to fileSize,
                        "name" to displayName,
                        "folder" to parent,
                    )
                }
            }
            catch (error: SecurityException) {
                // A SecurityException here means the persisted grant on the picked tree is gone.
                return Collections.singletonMap("presence", "accessLost")
            }
            catch (error: FileNotFoundException) {
                return Collections.singletonMap("presence", "missing")
            }
            catch (error: IllegalArgumentException) {
                return Collections.singletonMap("presence", "missing")
            }
        }

        val id: Pair<String, Long>? = MediaStoreUris.parseVolumeAndId(target)
        // A target that cannot be split into a volume name and a numeric id is reported as
        // unknown, not missing.
        if (id == null) return Collections.singletonMap("presence", "unknown")
        val volume: String = id.first
        val fileId: Long = id.second

        // On Q and later, a named volume other than the combined external one must be currently
        // mounted; otherwise nothing is queried.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && volume != MediaStore.VOLUME_EXTERNAL &&
            !MediaStore.getExternalVolumeNames(context).contains(volume)
        ) {
            return Collections.singletonMap("presence", "volumeUnavailable")
        }

        val fileUri: Uri = MediaStore.Files.getContentUri(volume, fileId)
        // The code below reads by position, so the order matters. On Q and later: 0 size, 1 name,
        // 2 relative path, 3 pending flag, 4 owner. Before Q: 0 size, 1 name, 2 absolute data
        // path.
        val projection: Array<String> =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                arrayOf(MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.IS_PENDING, MediaStore.MediaColumns.OWNER_PACKAGE_NAME)
            else arrayOf(MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA)

        val cursor: Cursor?
        cursor = context.contentResolver.query(fileUri, projection, null, null, null)
        cursor.use {
            // A null cursor means the query itself gave nothing, so presence is unknown. An empty
            // cursor means the row is gone.
            if (cursor == null) return Collections.singletonMap("presence", "unknown")
            if (!cursor.moveToFirst()) return Collections.singletonMap("presence", "missing")

            val size: Long = cursor.getLong(0)
            val displayName: String = cursor.getString(1) ?: ""

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val pending: Boolean = cursor.getInt(3) == 1
                // Items still flagged pending are reported as unknown, not present or missing.
                if (pending) return Collections.singletonMap("presence", "unknown")
                // RELATIVE_PATH such as "Movies/USU/" becomes "Movies/USU".
                val parent: String = (cursor.getString(2) ?: "").trimEnd('/')
                // Ownership is true only when the owner package equals this app's package, so a
                // null owner gives false.
                val owned: Boolean = cursor.getString(4) == context.packageName
                if (size <= 0) return Collections.singletonMap("presence", "missing")
                return mapOf(
                    "presence" to "present",
                    "owned" to owned,
                    "size" to size,
                    "name" to displayName,
                    "folder" to parent,
                )
            }
            @Suppress("DEPRECATION")
            val absolutePath: String = cursor.getString(2) ?: ""
            val file: File = File(absolutePath)
            // A stored path whose file no longer exists marks the row as stale. An empty path
            // skips this check and relies on size alone.
            if (size <= 0 || (absolutePath.isNotEmpty() && !file.exists())) {
                return Collections.singletonMap("presence", "missing")
            }
            return mapOf(
                "presence" to "present",
                "owned" to true,
                "size" to size,
                "name" to displayName,
                "folder" to getRelativeParentPath(file),
            )
        }
    }

    /**
     * The new name must be non-blank and have no control characters, DEL or any of / : * ? " < > |
     * \. It must also fit in 255 UTF-8 bytes, so 100 three-byte characters (300 bytes) are
     * rejected. All of this is checked before the target kind is considered.
     */
    suspend fun renameFile(target: String, newName: String): Map<String, Any?> {
        val valid: Boolean = newName.isNotBlank() &&
            newName.all { c -> c.code >= 0x20 && c !in "/:*?\"<>|\\\u007F" } &&
            newName.toByteArray(Charsets.UTF_8).size <= 255
        if (!valid) return Collections.singletonMap("ok", false)

        try {
            val kind: String = kindOf(target)
            if (kind == "legacyPath") {
                return withContext(Dispatchers.IO) {
                    val source: File = File(Uri.parse(target).path ?: target)
                    val renamed: File = File(source.parentFile, newName)
                    // An existing file with the new name blocks the rename instead of being
                    // overwritten. Plain-path and document renames keep newName exactly, with no
                    // extension added.
                    if (!renamed.exists() && source.renameTo(renamed)) mapOf("ok" to true, "name" to newName)
                    else Collections.singletonMap("ok", false)
                }
            }
            if (kind == "pickedFolder") {
                val uri: Uri = Uri.parse(target)
                return withContext(Dispatchers.IO) {
                    val renamedUri: Uri? = DocumentsContract.renameDocument(context.contentResolver, uri, newName)
                    val ok: Boolean = renamedUri != null
                    if (ok) mapOf("ok" to true, "name" to newName) else Collections.singletonMap("ok", false)
                }
            }
            // MediaStore targets go through renameWithConsent, which may append the old extension.
            return renameWithConsent(Uri.parse(target), newName)
        }
        catch (error: Exception) {
            Log.w(TAG, "이름 바꾸기 실패: ${error.javaClass.simpleName}")
            return Collections.singletonMap("ok", false)
        }
    }

    suspend fun renameWithConsent(uri: Uri, newName: String): Map<String, Any?> {
        // Keeps the current file's extension when the new name doesn't already end with it.
        val finalName: String = withContext(Dispatchers.IO) {
            val currentName: String? = context.contentResolver
                .query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { nameCursor -> if (nameCursor.moveToFirst()) nameCursor.getString(0) else null }
            // With no dot this is empty; "a.tar.gz" gives "gz". An unreadable current name also
            // leaves the extension empty, so newName is used as is.
            val extension: String = currentName?.substringAfterLast('.', "") ?: ""
            // Renaming "clip.mp4" to "holiday" gives "holiday.mp4", while "holiday.MP4" stays
            // unchanged.
            if (extension.isEmpty() || newName.endsWith(".$extension", ignoreCase = true)) newName
            else "$newName.$extension"
        }
        val values = ContentValues().apply { put(OpenableColumns.DISPLAY_NAME, finalName) }
        try {
            val updated: Boolean = withContext(Dispatchers.IO) { context.contentResolver.update(uri, values, null, null) > 0 }
            if (updated) return mapOf("ok" to true, "name" to finalName)
            return Collections.singletonMap("ok", false)
        }
        catch (error: SecurityException) {
            // write=true asks for a write request on R and later. Approval only grants access, so
            // the update is retried below on every version.
            val consentRequest = createConsentRequest(error, uri, true) ?: return Collections.singletonMap("ok", false)
            val result: Pair<Int, Intent?>? = intentLauncher.launchIntentSender(consentRequest)
            if (result == null) return Collections.singletonMap("ok", false)
            if (result.first != Activity.RESULT_OK) {
                // The consentDenied key lets the caller tell a refusal apart from a failed update.
                return mapOf("ok" to false, "consentDenied" to true)
            }

            val retried: Boolean = withContext(Dispatchers.IO) { context.contentResolver.update(uri, values, null, null) > 0 }
            if (retried) return mapOf("ok" to true, "name" to finalName)
            return Collections.singletonMap("ok", false)
        }
    }

    @Throws(IOException::class)
    suspend fun shareVideo(target: String, name: String, size: Long): String {
        val kind: String = kindOf(target)
        var fileSize: Long = size
        var sourceString: String = target
        if (kind == "legacyPath") {
            val path: String = Uri.parse(target).path ?: target
            sourceString = Uri.fromFile(File(path)).toString()
        }
        val source: Uri = Uri.parse(sourceString)

        if (fileSize <= 0) {
            fileSize = withContext(Dispatchers.IO) {
                try {
                    context.contentResolver.openFileDescriptor(source, "r")?.use { descriptor -> descriptor.statSize } ?: 0L
                }
                catch (error: FileNotFoundException) {
                    0L
                }
            }
        }

        val shareUri: Uri = ShareProvider.shareUriFor(context, source, name, fileSize)

        val intent = Intent(Intent.ACTION_SEND)
            .setType("video/mp4")
            .putExtra(Intent.EXTRA_STREAM, shareUri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Intent grant flags cover URIs in the data and ClipData but not extras, so the stream URI
        // is copied into ClipData with an empty label.
        intent.clipData = ClipData.newRawUri("", shareUri)
        val chooser: Intent = Intent.createChooser(intent, null)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        val opened: Boolean = startIntentSafely(chooser)
        if (opened) return "opened"
        return "noApp"
    }

    fun openDownloadFolder(target: String): String {
        // The target is a path under the primary volume's root; an empty target opens
        // "primary:Download/USU".
        val docId: String = "primary:${target.ifEmpty { "Download/USU" }}"
        val docUri: Uri = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", docId)
        val folderIntent: Intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(docUri, DocumentsContract.Document.MIME_TYPE_DIR)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // If no app opens the folder, the system Downloads view is tried next, and "noFilesApp"
        // means neither could start.
        val opened: Boolean = startIntentSafely(folderIntent)
        if (opened) return "opened"
        val downloadsIntent: Intent = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)
        val downloadsOpened: Boolean = startIntentSafely(downloadsIntent)
        if (downloadsOpened) return "opened"
        return "noFilesApp"
    }

    private fun kindOf(target: String): String {
        if (target.startsWith("content://com.android.externalstorage.documents/")) return "pickedFolder"
        if (target.startsWith("file://") || target.startsWith("/")) return "legacyPath"
        return "mediaStore"
    }

    fun startIntentSafely(intent: Intent): Boolean {
        // The tracked activity's binding is used when present. Otherwise the launch comes from the
        // context, and starting from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        val binding: ActivityBinding? = intentLauncher.activityTracker.state.binding
        val activity: Activity? = binding?.activity
        try {
            if (activity != null) activity.startActivity(intent)
            else context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            return true
        }
        catch (error: ActivityNotFoundException) {
            // No matching app and a refused launch both return false, so callers report "noApp" or
            // try a fallback.
            return false
        }
        catch (error: SecurityException) {
            return false
        }
    }

    // Builds the system prompt asking the user to allow a MediaStore write or delete; null when there is none.
    fun createConsentRequest(error: SecurityException, uri: Uri, write: Boolean): IntentSender? {
        // On R and later a fresh request is built from the URI whatever the exception was. On Q
        // the recoverable exception's own action is reused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val contentResolver: ContentResolver = context.contentResolver
            val request: PendingIntent
            if (write) request = MediaStore.createWriteRequest(contentResolver, listOf(uri))
            else request = MediaStore.createDeleteRequest(contentResolver, listOf(uri))
            return request.intentSender
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && error is RecoverableSecurityException) {
            return error.userAction.actionIntent.intentSender
        }
        return null
    }

    companion object {
        /**
         * TAG is the log tag shared by the failure logs in runFileAction and renameFile.
         */
        private const val TAG: String = "usu.files"

        /**
         * With base "/storage/emulated/0/", the parent "/storage/emulated/0/Movies/USU" becomes
         * "Movies/USU". A parent outside the storage root is returned as an absolute path, and a
         * file with no parent gives "".
         */
        @JvmStatic
        fun getRelativeParentPath(file: File): String {
            // The trim and re-append ensure the prefix ends in exactly one slash, so the result
            // never starts with "/" when the prefix matches.
            val base: String = Environment.getExternalStorageDirectory().absolutePath.trimEnd('/') + "/"
            val parentPath: String = file.parentFile?.absolutePath ?: return ""
            if (parentPath.startsWith(base)) return parentPath.removePrefix(base)
            return parentPath
        }
    }
}
