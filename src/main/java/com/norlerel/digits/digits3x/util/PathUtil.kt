/*
 * Resolves a content, document or file Uri to a path on the device's filesystem, and for some
 * download documents it first copies the content to a local folder. getPath handles document Uris
 * by authority. Media documents become a MediaStore collection queried by _id. External storage
 * documents are built from their volume and relative path. Downloads documents either carry a raw
 * path or go to getFilePathForDownload. Content Uris are then queried for the _data column, and
 * file Uris return their path. The remaining helpers guess a file's kind from its name or check
 * that a path exists.
 */
package com.norlerel.digits.digits3x.util

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.logging.AppLog
import java.io.File
import java.io.FileNotFoundException
import java.net.URISyntaxException
import java.net.URLConnection
import java.util.Locale
import java.util.regex.Pattern

object PathUtil {
    private val TAG = PathUtil::class.java.simpleName

    /**
     * Get a file path from a Uri. This will get the the path for Storage Access
     * Framework Documents, as well as the _data field for the MediaStore and
     * other file-based ContentProviders.
     *
     * @param context The context.
     * @param uri     The Uri to query.
     *
     */
    @Suppress("NestedBlockDepth")
    @Throws(URISyntaxException::class, FileNotFoundException::class)
    fun getPath(context: Context, uri: Uri): String? {
        AppLog.d(TAG, "getPath: uri : $uri")
        // These stay null unless the media documents branch sets them, so a plain content Uri is
        // queried without a filter and only its first row is read.
        var selection: String? = null
        var selectionArgs: Array<String>? = null
        // Replaced only for image, video and audio media documents; other document types keep the
        // original Uri, which is still queried with the _id filter.
        var newUri = uri
        if (DocumentsContract.isDocumentUri(context.applicationContext, uri)) {
            when (uri.authority) {
                "com.android.providers.media.documents" -> {
                    val docId = DocumentsContract.getDocumentId(uri)
                    // The type sits before ':' and the row id after it, so an id of the form
                    // type:42 yields selectionArgs ["42"]; an id without ':' makes split[1] throw
                    // ArrayIndexOutOfBoundsException.
                    val split = docId.split(":".toRegex()).toTypedArray()
                    val type = split[0]
                    if (type == context.getString(R.string.image)) {
                        newUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    } else if (type == context.getString(R.string.video)) {
                        newUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    } else if (type == context.getString(R.string.audio)) {
                        newUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                    selection = "_id=?"
                    selectionArgs = arrayOf(
                        split[1]
                    )
                }
                "com.android.externalstorage.documents" -> {
                    val docId = DocumentsContract.getDocumentId(uri)
                    val split = docId.split(":".toRegex()).toTypedArray()
                    // The text after the ':' is appended to the root of the volume named before it.
                    if ("primary".equals(split[0], ignoreCase = true)) {
                        // The primary volume maps to the external storage root, e.g.
                        // primary:Music/a.mp3 becomes <root>/Music/a.mp3.
                        return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    }
                    // Other volumes are assumed to be mounted under /storage by volume id, e.g.
                    // 1A2B-3C4D:DCIM/x.jpg becomes /storage/1A2B-3C4D/DCIM/x.jpg.
                    return "/storage/" + split[0] + "/" + split[1]
                }
                "com.android.providers.downloads.documents" -> {
                    val docId = DocumentsContract.getDocumentId(uri)
                    AppLog.d(TAG, "getPath: document Id : $docId")
                    // A raw: id embeds an absolute path; the path is returned only if something
                    // exists there, otherwise null.
                    if (docId.startsWith(RAW)) {
                        val path = docId.replaceFirst(RAW.toRegex(), "");
                        if (isFile(path)) return path
                        return null
                    } else {
                        // Any other downloads id has no usable path, so the content is copied and
                        // the copy's path is returned.
                        return getFilePathForDownload(uri, context);
                    }
                }
                else -> AppLog.d(TAG, "Unknown Uri")
            }
        }
        if (CONTENT.equals(newUri.scheme, ignoreCase = true)) {
            val proj = arrayOf(
                MediaStore.Images.Media.DATA
            )
            var cursor: Cursor? = null
            val cnprovider = context.contentResolver
            if (cnprovider != null) {
                // Only the _data column is requested, since that column holds the filesystem path.
                cursor = cnprovider.query(
                    newUri, proj, selection, selectionArgs,
                    null
                )
            }
            cursor?.let {
                // use closes the cursor on every branch; a missing column or an empty result gives
                // null, otherwise the first row's value.
                return it.use { mCursor->
                    val columnIndex =
                        mCursor.getColumnIndex(MediaStore.Images.Media.DATA)
                    if (columnIndex < 0) {
                        null
                    } else if (mCursor.moveToFirst()) {
                        mCursor.getString(columnIndex)
                    } else {
                        null
                    }
                }
            }
        } else if (FILE.equals(newUri.scheme, ignoreCase = true)) {
            return newUri.path
        }
        // Reached for schemes other than content and file, or when the query returned no cursor.
        return null
    }

    /**
     * Copies a content Uri into a local media folder and returns the copy's absolute path. It
     * returns null if the scheme is not content, no mime type can be found, there is no display
     * name, the context is null, or the stream cannot be opened. The mime type is tried from
     * Utils.getMimeType, then the resolver's getType, then the cursor's mime_type column, and last
     * the display name's extension.
     */
    @Throws(FileNotFoundException::class)
    fun getFilePathForDownload(contentUri: Uri, context: Context?): String? {
        var mimeType: String? = if (context != null) Utils.getMimeType(context, contentUri) else null;
        AppLog.d(TAG, "getFilePathForDownload() contentUri=" + Uri.decode(contentUri.toString()) + " mimeType:" + mimeType);

        var displayName: String? = null;

        // The check is a case-sensitive string comparison against "content".
        if (contentUri.getScheme() != ContentResolver.SCHEME_CONTENT) {
            AppLog.e(
                TAG, "getFilePathForDownload()",
                IllegalArgumentException("contentUri scheme != 'content'")
            );
            return null;
        }

        if (mimeType.isNullOrEmpty()) {
            AppLog.d(TAG, "getFilePathForDownload() get mime type from content resolver");
            mimeType = App.applicationContext.contentResolver.getType(contentUri);
           AppLog.d(TAG, "getFilePathForDownload() mimeType=" + mimeType);
        }

        // This uses the application context, so the metadata lookup still runs when the passed
        // context is null; only the first row is read.
        val cursor = App.applicationContext.contentResolver
            .query(contentUri, null, null, null, null, null);

        cursor?.use {
            if (it.moveToFirst()) {
                displayName = it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME));
               AppLog.d(TAG, "getFilePathForDownload() Display Name = $displayName");

                val sizeIndex: Int = it.getColumnIndex(OpenableColumns.SIZE);
                // The size is read only for logging.
                val size: String = if (!it.isNull(sizeIndex)) {
                    it.getString(sizeIndex)
                } else {
                    "<unknown>"
                }
                AppLog.d(TAG, "getFilePathForDownload() Size = $size");

                if (mimeType.isNullOrEmpty()) {
                    var mimeTypeIndex = it.getColumnIndex("mime_type");
                    if (mimeTypeIndex != -1) mimeType = it.getString(mimeTypeIndex)
                    AppLog.d(TAG, "getFilePathForDownload() cursor mimeType = $mimeType");
                }
            }
        }

        if (displayName != null) {
            // A missing or generic octet-stream type is replaced from the name's extension, e.g.
            // report.PDF gives the lookup "pdf"; an extension the map does not know, such as
            // x.FOO, becomes application/FOO with its case kept.
            if (mimeType.isNullOrEmpty()
                || mimeType.equals("application/octet-stream", ignoreCase = true)
            ) {
                AppLog.d(TAG, "getFilePathForDownload() guess mime type from display name");

                // The pattern requires at least one character before the last dot and an extension
                // made only of letters, digits, _, -, (, ) or %, so names like notes or .bashrc
                // are not guessed from.
                if (Pattern.matches(".+\\.[a-zA-Z_0-9\\-()%]+$", displayName.toString())) {
                    val index: Int = displayName.toString().lastIndexOf('.');
                    if (index >= 0) {
                        val extension: String = displayName.toString().substring(index + 1);
                        mimeType = MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension(extension.lowercase(Locale.getDefault()))
                        if (mimeType.isNullOrEmpty()) {
                            mimeType = "application/$extension";
                        }
                    }
                }
            } else {
                // With a specific type but no extension in the name, the map's extension is
                // appended, e.g. photo with image/png becomes photo.png.
                if (!Pattern.matches(".+\\.[a-zA-Z_0-9\\-()%]+$", displayName.toString())) {
                    val extension: String? =
                        MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                    if (!extension.isNullOrEmpty()) {
                        displayName += "." + extension;
                    }
                }
            }
        }

        AppLog.d(TAG, "getFilePathForDownload() mime type = $mimeType, display name =$displayName");

        // Without a mime type nothing is copied.
        if (mimeType.isNullOrEmpty()) return null

        // Audio and video get their own folders; every other type goes to the image folder.
        val destinationDir: File? = if (mimeType.isNullOrEmpty()) FileUtils.getImageFolder()
        else if (Utils.isAudioFile(mimeType)) FileUtils.getAudioFolder()
        else if (Utils.isVideoFile(mimeType)) FileUtils.getVideoFolder()
        else if (Utils.isImageFile(mimeType)) FileUtils.getImageFolder()
        else FileUtils.getImageFolder()

        AppLog.d(TAG, "getFilePathForDownload() copy content to: ${destinationDir?.path}")

        var file: File? = null

        displayName?.let { name ->
            val destinationFileName = Utils.removeSpecialChars(name)
            context?.contentResolver?.let { cr ->
                val inputStream = cr.openInputStream(contentUri) ?: return null
                var destinationFile = File(destinationDir, destinationFileName)
                // On a name clash the current time is inserted before the extension, e.g. clip.mp4
                // becomes clip_1700000000000.mp4; a name with no dot, or only a leading one, keeps
                // its name.
                if (destinationFile.exists()) {
                    // avoid overwriting an existing file by appending a timestamp
                    val extSeparatorIndex =
                        if (displayName != null) destinationFileName.lastIndexOf(".") else 0
                    if (extSeparatorIndex > 0) {
                        destinationFile = File(
                            destinationDir, destinationFileName.substring(0, extSeparatorIndex) +
                                "_" + System.currentTimeMillis() +
                                destinationFileName.substring(extSeparatorIndex)
                        )
                    }
                }
                FileUtils.copyFile(inputStream, destinationFile)
                // This is set only after copyFile returns, so a copy that throws leaves no path to
                // return.
                file = destinationFile
            } ?: return null
        }

        return file?.absolutePath
    }

    /**
     * True only for one fixed document provider authority, compared exactly.
     */
    fun isGoogleDocStorageDocument(uri: Uri): Boolean {
        return "com.google.android.apps.docs.storage" == uri.authority
    }

    /**
     * The type is guessed only from the name's extension through the JDK file name map; an unknown
     * extension gives null and so false.
     */
    fun isImageFile(path: String?): Boolean {
        val mimeType = URLConnection.guessContentTypeFromName(path)
        return mimeType != null && mimeType.startsWith("image")
    }

    fun isVideoFile(path: String?): Boolean {
        val mimeType = URLConnection.guessContentTypeFromName(path)
        return mimeType != null && mimeType.startsWith("video")
    }

    fun isAudioFile(path: String?): Boolean {
        // Unlike the image and video checks, this one returns false for a null path and for any
        // exception thrown while guessing.
        if(path == null) return false
        var mimeType: String?
        try {
            mimeType = URLConnection.guessContentTypeFromName(path)
            return mimeType != null && mimeType.startsWith("audio")
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Prefix on downloads document ids that carry a filesystem path.
     */
    private const val RAW = "raw:"

    private const val CONTENT = "content"

    private const val FILE = "file"

    /**
     * True for any existing entry, directories included; a null path makes the File constructor
     * throw NullPointerException.
     */
    fun isFile(path: String?): Boolean {
        val file = File(path)
        return file.exists()
    }
}
