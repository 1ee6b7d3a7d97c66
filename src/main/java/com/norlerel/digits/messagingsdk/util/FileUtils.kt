/*
 * Provides file-system and media helpers for the messaging SDK. It copies, reads and writes files;
 * maps names and URLs to extensions, MIME types and integer content types; builds thumbnail files
 * for images, videos, contacts and other documents; hashes and Base64-encodes file bytes; and
 * pulls fields out of vCard text. Classification runs from getExtensionFromFileUrl into
 * getFileType and the is...Format checks, which getThumbnail uses to pick a thumbnail builder.
 * Image thumbnails go through compressImage, which downsamples, scales and rotates the image by
 * its EXIF tag before the bitmap is written to a temp file in the external cache directory.
 * Directory helpers chain getMediaDirectory, getMediaStorageFile and getImageFolder, creating
 * folders on demand under paths taken from the context MessagingSdk supplies. The object holds
 * only constants, so no mutable state is shared between calls.
 */
package com.norlerel.digits.messagingsdk.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.webkit.MimeTypeMap
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import com.norlerel.digits.messagingsdk.MessagingSdk
import com.norlerel.digits.messagingsdk.R
import com.norlerel.digits.messagingsdk.file.model.ThumbnailInfo
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Singleton holder for stateless helpers; callers use them as FileUtils.name without creating an
 * instance.
 */
object FileUtils {

    /**
     * Log tag for every message in this object; it resolves to the simple class name, "FileUtils".
     */
    val TAG = FileUtils::class.java.simpleName
    const val PICTURE_FOLDER = "images"
    /**
     * Second segment of the relative name built by getThumbnailFileName, placed directly before
     * the millisecond timestamp.
     */
    private const val THUMBNAIL_FILE_SUFFIX = "file_"
    const val FILENAME_PREFIX = "file_"
    private const val VOICEMAIL_FOLDER = "voicemail"
    private const val VCARD_WITH_LOCATION_FILENAME = "CL.loc.vcf"
    /**
     * Together with EXTENDED_PROPERTY_VALUE, this marks the vCard label line that
     * extractLocationUrl looks for; the line after it holds the location URL.
     */
    private const val EXTENDED_PROPERTY_NAME = "X-ABLabel"
    private const val EXTENDED_PROPERTY_VALUE = "map url"
    /**
     * First segment of the relative name built by getThumbnailFileName, e.g.
     * "thumb/file_<millis>".
     */
    const val THUMBNAIL_FILE_PREFIX = "thumb"

    /**
     * Creates the folders if they do not exist.
     */
    fun createFolder(path : String, folderName : String = ""): Boolean {
        // With no folderName, path itself is the folder; otherwise folderName is resolved under
        // path. Both branches return true when the path already exists and otherwise return the
        // mkdirs result, so false means creation failed.
        if(folderName.isEmpty()) {
            val folderPath = File(path)
            return if (!folderPath.exists()) folderPath.mkdirs()
            else true
        }
        val folderPath = File(path,folderName)
        return if (!folderPath.exists()) folderPath.mkdirs()
        else true
    }

    /**
     * Creates the folders of the given path if they do not exist.
     */
    fun createFile(path : String,fileName : String): Boolean {
        // The result differs from createFolder: true only when the directories were newly created
        // here, and false when the path already exists or mkdirs fails.
        val file = File(path)
        return if (!file.exists()) file.mkdirs()
        else false
    }

    /**
     * Copy the file.
     */
    fun copyFile(src: File, dst: File): Boolean {
        // File equality compares the abstract paths. Opening a FileOutputStream on the source
        // would truncate it before anything is read, so copying a file onto the same path is
        // refused up front.
        if (src == dst) {
            MsgSdkLog.e(TAG, "copyFile(): failed to copy, src: $src, dst: $dst")
            return false
        }
        var `in`: InputStream? = null
        var out: OutputStream? = null
        try {
            `in` = FileInputStream(src)
            out = FileOutputStream(dst)

            val buf = ByteArray(1024)
            var len: Int
            // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
            while (`in`.read(buf).also { len = it } > 0) {
                out.write(buf, 0, len)
            }
            // The return still runs the finally block, so both streams are closed on success as
            // well as on failure.
            return true
        } catch (e: Exception) {
            MsgSdkLog.e(TAG, "copyFile(): failed to copy, $e")
        } finally {
            // Each close has its own try so that a failure closing the input still lets the output
            // stream be closed and flushed.
            try {
                if(`in` != null) {
                    `in`.close()
                }
            } catch (e: IOException) {
                MsgSdkLog.e(TAG, "copyFile(): failed to close input stream, $e")
            }
            try {
                if(out != null) {
                    out.close()
                }
            } catch (e: IOException) {
                MsgSdkLog.e(TAG, "copyFile(): failed to close output stream, $e")
            }
        }
        // Reached only after an exception was caught and logged; by then dst may hold a partial
        // copy.
        return false
    }

    /**
     * Copy the file.
     */
    fun copyFile(inputStream : InputStream, fileOut : File): Boolean {
        // use closes the output stream even on the early return. The finally block closes the
        // caller's inputStream on every path, so callers must not reuse the stream after this
        // call.
        try {
            FileOutputStream(fileOut).use {
                copyStream(inputStream,it)
                return true
            }
        }
        catch (ex : Exception) {
            MsgSdkLog.e(TAG, "copyFile(): failed to copy, $ex")
        }
        finally {
            try {
                inputStream.close()
            } catch (e: IOException) {
                MsgSdkLog.e(TAG, "copyFile(): failed to close input stream, $e")
            }
        }
        return false
    }

    /**
     * Shares the chunked loop with copyFile; IOExceptions propagate to the caller, which catches
     * and logs them.
     */
    @Throws(IOException::class)
    private fun copyStream(inputStream: InputStream, out : OutputStream) {
        val buf = ByteArray(1024)
        var len: Int
        while (inputStream.read(buf).also { len = it } > 0) {
            out.write(buf,0,len)
        }
    }

    /**
     * Write the String content to the file.
     */
    fun writeStringContentToFile(strContent: String, file: File): Boolean {
        // FileOutputStream opens without append, so any existing content is replaced by the string
        // encoded as UTF-8.
        var fout: OutputStream? = null
        try {
            fout = FileOutputStream(file)
            fout.write(strContent.toByteArray(Charset.forName("UTF-8")))
            return true
        }
        catch (e : Exception) {
            MsgSdkLog.e(TAG, "writeStringContentToFile(): failed $e")
        }
        finally {
            try {
                if(fout != null) {
                    fout.close()
                }
            } catch (e: IOException) {
                MsgSdkLog.e(TAG, "writeStringContentToFile(): failed to close output stream, $e")
            }
        }
        return false
    }

    /**
     * Read the file content.
     */
    fun readFile(filename: String): String {
        // Bytes are collected first and decoded as UTF-8 only at the end, so multi-byte characters
        // split across 1024-byte reads decode correctly. On a missing file or read error, the
        // error is logged and whatever was read so far is returned, possibly an empty string.
        val lines = ByteArrayOutputStream()
        var fis: FileInputStream? = null
        try {
            fis = FileInputStream(filename)
            var len: Int
            val buf = ByteArray(1024)
            while (fis.read(buf).also { len = it } != -1) {
                lines.write(buf, 0, len)
            }
        }
        catch (ex : Exception) {
            MsgSdkLog.e(TAG, " Exception $ex")
        }
        finally {
            try {
                fis?.close()
            } catch (e: IOException) {
                MsgSdkLog.e(TAG, " Exception $e")
            }
        }

        return lines.toString("UTF-8")
    }

    /**
     * Get the file extension from the file Url.
     */
    fun getExtensionFromFileUrl(url: String) : String? {
        // An empty url gives null. Otherwise spaces are removed and the text is lowercased before
        // taking everything after the last dot, e.g. "My Photo.JPG" becomes "myphoto.jpg" and
        // returns "jpg".
        if (url.isNotEmpty()){
            MsgSdkLog.d(TAG, "getExtensionFromFileUrl() : url $url")
            val tempUrl = url.replace(" ", "").toLowerCase()
            val lastDot = tempUrl.lastIndexOf('.')
            return if (lastDot >= 0) {
                tempUrl.substring(lastDot + 1)
            } else MimeTypeMap.getFileExtensionFromUrl(tempUrl.replace(" ", "")).toLowerCase()
        }
        return null
    }

    /**
     * Get the file type of the given file URL.
     */
    fun getFileType(url: String) : String? {
        // A null or empty extension short-circuits to null; otherwise the platform MIME table
        // decides, e.g. "a.png" gives "png" and then "image/png", and an extension unknown to the
        // table yields null.
        val ext = getExtensionFromFileUrl(url)
        return if (ext != null && ext.isNotEmpty()) MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
        else null
    }

    /**
     * Get the file extension from the given filename.
     */
    fun getFileExtension(fileName: String): String? {
        // Needs a dot after the first character and at least one character after it: "a.tar.gz"
        // gives "gz", while ".bashrc" (dot at index 0) and "name." (nothing after the dot) give
        // null. The case of the extension is kept.
        if(!TextUtils.isEmpty(fileName)){
            val lastDot = fileName.lastIndexOf(".")
            if(lastDot > 0 && lastDot + 1 < fileName.length){
                return fileName.substring(lastDot + 1 , fileName.length)
            }
        }
        return null
    }

    /**
     * Get the mime type of the given file.
     */
    fun getMimeType(fileName : String) : String? {
        if(!TextUtils.isEmpty(fileName)) {
            // The platform URL parser is tried first on the lowercased name; only when it yields
            // nothing does the local getFileExtension fallback run on the same lowercased name.
            var extension: String? = MimeTypeMap.getFileExtensionFromUrl(fileName.lowercase(Locale.getDefault()))
            if (TextUtils.isEmpty(extension)) {
                extension = getFileExtension(fileName.lowercase(Locale.getDefault()))
            }
            if (!TextUtils.isEmpty(extension)) {
                // mp3 and m4a are answered from the SDK's own MimeType constants before the
                // platform table is consulted; every other extension goes to the platform lookup.
                return when (extension) {
                    "mp3" -> MimeType.MIMETYPE_AUDIO_MP3
                    "m4a" -> MimeType.MIMETYPE_AUDIO_M4A
                    else -> MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                }
            }
        }
        return null
    }

    /**
     * Returns true if the given file is of image type.
     */
    fun isImageFormat(path: String) = isImageFile(getFileType(path))

    /**
     * Returns true if the given file is video type.
     */
    fun isVideoFormat(path: String)= isVideoFile(getFileType(path))

    /**
     * Returns true if the given file is audio type.
     */
    fun isAudioFormat(path: String)= isAudioFile(getFileType(path))

    /**
     * Returns true if the given file is contact type.
     */
    fun isContactFormat(path: String) : Boolean {
        // The resolved type is compared case-insensitively against the two vCard MIME constants; a
        // path whose type is unknown gives false.
        val fileType = getFileType(path)
        return (fileType.equals(MimeType.TEXT_OR_X_VCARD, ignoreCase = true)
                || fileType.equals(MimeType.TEXT_OR_VCARD, ignoreCase = true))
    }

    /**
     * Returns true if the given file is image type.
     */
    private fun isImageFile(mimeType: String?) = mimeType != null && mimeType.startsWith("image")

    /**
     * Returns true if the given file is video type.
     */
    private fun isVideoFile(mimeType: String?) = mimeType != null && mimeType.startsWith("video")

    /**
     * Returns true if the given file is audio type.
     */
    private fun isAudioFile(mimeType: String?) = mimeType != null && mimeType.startsWith("audio")

    /**
     * Returns the file size.
     */
    fun getFileSize(path: String): Long {
        // A missing file reports 0, the same as an existing empty file.
        val file = File(path)
        return if (file.exists()) file.length() else 0
    }

    /**
     * Returns the next available file name by appending _1,
     * _2, _3.. .._(n) by checking against the existing file names
     * in the given folder, for file naming collision.
     */
    fun getAvailableFileName(folder: File, originalName: String): String {
        // Returns originalName unchanged when nothing by that name exists in folder. Once a
        // collision occurs, originalName must contain a dot, since the extension is cut at the
        // last dot. Example: if "pic.jpg" exists, the next candidates are "pic_1.jpg", "pic_2.jpg"
        // and so on until one is free.
        var destDocumentFile = File(folder, originalName)
        var availableFileName = originalName
        var count = 1
        while (destDocumentFile.exists()) {
            val fileExtension = originalName.substring(originalName.lastIndexOf("."))

            var orgName = originalName.substring(0, originalName.lastIndexOf("."))
            // A base that already has an underscore is cut at the last underscore of originalName,
            // so for "pic_1.jpg" the base becomes "pic" and the candidates are "pic_1.jpg",
            // "pic_2.jpg", and so on. A base like "my_pic" is cut to "my".
            if(orgName.contains('_')) {
                orgName = orgName.substring(0,originalName.lastIndexOf("_"))
            }
            availableFileName = "${orgName}_$count$fileExtension"
            destDocumentFile = File(folder, availableFileName)
            count += 1
        }
        return availableFileName
    }

    /**
     * Delete the file with the given file path.
     */
    fun deleteFile(path: String) {
        // The boolean from delete is not checked, so a failed deletion goes unreported to the
        // caller.
        val file = File(path)
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * Gets the proper Media Storage directory.
     */
    fun getMediaDirectory(): String {
        // Builds "<app external files dir>/DIGITS/.Media" as a string without creating it;
        // getMediaStorageFile does the creation.
        return  MessagingSdk.getContext().getExternalFilesDir(null).toString() +
                File.separator + "DIGITS/.Media"
    }

    /**
     * Gets the file content type from the the given file extension.
     */
    fun getContentTypeFromExtension(fileExtension: String): Int {
        // Empty input gives UNKNOWN. Matching is case-insensitive through Locale.ROOT, so "JPG"
        // gives IMAGE_JPG. "png" and "apng" share IMAGE_PNG, "amr" and "amr-wb" share AUDIO_AMR,
        // and any unlisted extension falls to UNKNOWN.
        return if (TextUtils.isEmpty(fileExtension)) {
            ContentType.UNKNOWN
        } else when (fileExtension.lowercase(Locale.ROOT)) {
            "jpg" -> ContentType.IMAGE_JPG
            "jpeg" -> ContentType.IMAGE_JPEG
            "png", "apng" -> ContentType.IMAGE_PNG
            "bmp" -> ContentType.IMAGE_BMP
            "webp" -> ContentType.IMAGE_WEBP
            "heic" -> ContentType.IMAGE_HEIC
            "heif" -> ContentType.IMAGE_HEIF
            "wbmp" -> ContentType.IMAGE_WBMP
            "gif" -> ContentType.IMAGE_GIF
            "3gp" -> ContentType.VIDEO_3GP
            "3gpp" -> ContentType.VIDEO_3GPP
            "mp4" -> ContentType.VIDEO_MP4
            "m4a" -> ContentType.AUDIO_M4A
            "mp3" -> ContentType.AUDIO_MP3
            "amr" -> ContentType.AUDIO_AMR
            "avi" -> ContentType.VIDEO_AVI
            "mov" -> ContentType.VIDEO_MOV
            "mkv" -> ContentType.VIDEO_MKV
            "webm" -> ContentType.VIDEO_WEBM
            "flv" -> ContentType.VIDEO_FLV
            "wmv" -> ContentType.VIDEO_WMV
            "aiff" -> ContentType.AUDIO_AIFF
            "acc" -> ContentType.AUDIO_ACC
            "amr-wb" -> ContentType.AUDIO_AMR
            "awb" -> ContentType.AUDIO_AWB
            "wav" -> ContentType.AUDIO_WAV
            "wma" -> ContentType.AUDIO_WMA
            "mpeg" -> ContentType.AUDIO_MPEG
            "opus" -> ContentType.AUDIO_OPUS
            "aac" -> ContentType.AUDIO_AAC
            "vcs" -> ContentType.VCS
            "vcf" -> ContentType.VCF
            "doc" -> ContentType.DOCUMENT_DOC
            "docx" -> ContentType.DOCUMENT_DOCX
            "ppt" -> ContentType.DOCUMENT_PPT
            "pptx" -> ContentType.DOCUMENT_PPTX
            "xlsx" -> ContentType.DOCUMENT_XLSX
            "xls" -> ContentType.DOCUMENT_XLS
            "csv" -> ContentType.DOCUMENT_CSV
            "zip" -> ContentType.DOCUMENT_ZIP
            "7z" -> ContentType.DOCUMENT_7Z
            "txt" -> ContentType.DOCUMENT_TXT
            "pdf" -> ContentType.DOCUMENT_PDF
            else -> ContentType.UNKNOWN
        }
    }

    /**
     * Gets the content type from the the given file Url.
     */
    fun getContentType(fileUrl : String?) : Int {
        var contentType = ContentType.UNKNOWN
        fileUrl?.let {
            val fileExtension = getExtensionFromFileUrl(it)
            if (!fileExtension.isNullOrEmpty()) {
                contentType = getContentTypeFromExtension(fileExtension)
                // an mp4 file without a video track is treated as audio
                if (contentType == ContentType.VIDEO_MP4 && isAudioMp4File(it)){
                    MsgSdkLog.d(TAG, "getContentType() fileUrl=$it is an audio/mp4 file")
                    contentType = ContentType.AUDIO_MP4
                }
            }
        }
        MsgSdkLog.d(TAG, "getContentType : $contentType fileUrl : $fileUrl")
        return contentType
    }

    /**
     * Checks if the mp4 file is audio file or not.
     */
    fun isAudioMp4File(fileUrl: String?): Boolean {
        return if (fileUrl != null && fileUrl.endsWith(".mp4")) {
            try {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(fileUrl.replace("file://", ""))
                    val hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)
                    val hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO)
                    MsgSdkLog.d(TAG, "isAudioMp4File() fileUrl=$fileUrl, hasAudio=$hasAudio, hasVideo=$hasVideo")
                    // True only when no has-video value is reported and has-audio is "yes"; a file
                    // with both tracks stays video.
                    return (TextUtils.isEmpty(hasVideo) && !TextUtils.isEmpty(hasAudio) && hasAudio.equals("yes", ignoreCase = true))
                } finally {
                    // Releasing in finally frees the retriever's native resources even though the
                    // result is returned from inside the try block.
                    retriever.release()
                }
            } catch (e: Exception) {
                MsgSdkLog.e(TAG, "isAudioMp4File() fileUrl=$fileUrl", e)
                // Any failure to open or read the file, such as a bad path or an unsupported
                // container, is logged and treated as not audio.
                false
            }
        } else false
    }

    /**
     * Gets the Thumbnail Info from the the given filepath.
     */
    fun getThumbnail(filePath : String?): ThumbnailInfo? {
        // Order matters: the image check runs first, then video, then contact, and any other file,
        // including one with an unknown type, gets the generic document icon. A null path returns
        // null.
        if(filePath!=null) {
            return when {
                isImageFormat(filePath) -> getImageThumbnail(filePath)
                isVideoFormat(filePath) -> getVideoThumbnail(filePath)
                isContactFormat(filePath) -> getContactThumbnailPath(filePath)
                else -> getDefaultThumbnailPath()
            }
        }
        return null
    }

    /**
     * Gets the Thumbnail Info of the given image file path.
     */
    fun getImageThumbnail(filePath : String): ThumbnailInfo? {
        MsgSdkLog.d(TAG, "getImageThumbnail(), filePath:$filePath")
        var file: File? = null
        var thumbnailFileName: String?
        var orientation = -1
        var isSticker = false
        var out: FileOutputStream? = null
        try {
            // createTempFile adds a unique part to the prefix, so repeated calls never overwrite
            // each other's thumbnails in the external cache directory.
            file = File.createTempFile(/* prefix = */ "temp-photo-thumb",  /* suffix = */ ".jpg", /* directory = */ MessagingSdk.getContext().externalCacheDir)
            out = FileOutputStream(file)
            var path = filePath
            // BitmapFactory and ExifInterface need a plain path, so the URI scheme is removed
            // first.
            if (path.startsWith("file://")) {
                path = path.replace("file://", "")
            }
            val bmpThumbImage = getRotatedThumbnail(path)
            // A decode failure returns null, distinct from the ThumbnailInfo with a null url
            // returned on exceptions; the finally block still closes out.
            if(bmpThumbImage == null) {
                MsgSdkLog.e(TAG, "getImageThumbnail(), bmpThumbImage is null")
                return null
            }
            // Orientation is read from the already rotated bitmap, so a portrait photo stored
            // sideways with an EXIF rotation reports portrait.
            orientation = getImageOrientation(bmpThumbImage, path)
            // Uses the thumbnail dimensions, not the original ones. A 400x300 image is not resized
            // and counts as a sticker, while a 1000x1000 image is scaled to 612x612 and does not.
            isSticker = isSticker(height = bmpThumbImage.height, width = bmpThumbImage.width)
            // A compression failure is only logged, so the returned path may point to an empty or
            // partial file.
            try {
                bmpThumbImage.compress(Bitmap.CompressFormat.PNG, 100, out)
                bmpThumbImage.recycle()
            } catch (e: Exception) {
                MsgSdkLog.e(TAG, "sendPhoto:: exception: " + e.message +", $e")
            }
            out.flush()
            out.close()
            // Clearing out after closing keeps the finally block from closing the stream a second
            // time.
            out = null
            thumbnailFileName = file?.absolutePath
            MsgSdkLog.d(TAG, "picture_thumbnail_loc: $thumbnailFileName")
            return ThumbnailInfo(thumbnailUrl = thumbnailFileName, orientation = orientation, isSticker = isSticker)
        }
        catch (e:Exception) {
            MsgSdkLog.e(TAG, "FAIL CREATING IMG THUMB: FAIL, error : $e")
            thumbnailFileName = null
            return ThumbnailInfo(thumbnailUrl = thumbnailFileName, orientation = orientation, isSticker = isSticker)
        }
        finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Gets the image orientation.
     */
    fun getImageOrientation(bitmap: Bitmap?, fileUrl: String) : Int {
        // Returns 1 for landscape, 0 for portrait or square, and -1 for a null bitmap. GIFs must
        // be wider than 1.5:1 to count as landscape: a 300x200 GIF has ratio 1.5 and gives 0,
        // while the same size as a JPEG gives 1.
        val ext = getExtensionFromFileUrl(fileUrl)
        var isLandscape = -1
        if (bitmap == null) return isLandscape
        if(!ext.isNullOrEmpty() && ext.lowercase(Locale.ROOT) == "gif") {
            val aspectRatio = bitmap.width.toFloat() / bitmap.height

            MsgSdkLog.d(TAG, " height : ${bitmap.height} width : ${bitmap.width} aspectRatio : $aspectRatio")
            isLandscape = if (aspectRatio > 1.5)
                1
            else
                0
        }
        else {
            isLandscape = if (bitmap.width > bitmap.height)
                1
            else
                0
        }
        return isLandscape
    }

    /**
     * Returns the boolean value to check if the image is sticker or not.
     */
    fun isSticker(height: Int, width: Int): Boolean {
        var isSticker = false
        MsgSdkLog.d(TAG, "isSticker height:$height width:$width")
        // an image is a sticker when both its height and width are small enough
        if(height <= 500 && width <= 500)  {
            isSticker = true
            MsgSdkLog.d(TAG, "isSticker true height:$height width:$width")
        }
        return isSticker
    }

    /**
     * Gets the video thumbnail info from the given file path.
     */
    fun getVideoThumbnail(filePath: String): ThumbnailInfo? {
        MsgSdkLog.d(TAG, "getVideoThumbnail() ==> filePath: $filePath")
        var file: File?  = null
        var thumbnailFileName : String?
        var out: FileOutputStream? = null
        try {
            // Uses the platform's MINI_KIND frame. If no frame can be extracted, the compress step
            // is skipped and the temp file path is still returned.
            file = File.createTempFile( /* prefix = */ "temp-photo-thumb", /* suffix = */ ".png",  /* directory = */ MessagingSdk.getContext().externalCacheDir  )
            out = FileOutputStream(file)
            val bmpThumbImage = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND)
            bmpThumbImage?.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
            out.close()
            thumbnailFileName = file.absolutePath
            MsgSdkLog.d(TAG, "video_thumbnail_loc : $thumbnailFileName")
            return  ThumbnailInfo(thumbnailUrl = thumbnailFileName)
        } catch (e: Exception) {
            MsgSdkLog.e(TAG, "getVideoPreviewFileData Exception ${e.message}")
            e.printStackTrace()
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Gets the vcard info from the given file path.
     */
    fun getContactThumbnailPath(filePath: String?) : ThumbnailInfo? {
        MsgSdkLog.d(TAG,"getContactThumbnailPath($filePath)")
        var thumbnailPath : String? = null
        try {
            // Prefers the image embedded in the vCard; a null path or a card without a picture
            // falls back to the bundled round avatar drawable.
            var bitmapThumb : Bitmap? = filePath?.let { VcardUtils.getVcardImage(File(it)) }
            if(bitmapThumb == null) {
                bitmapThumb = AppCompatResources.getDrawable(MessagingSdk.getContext(), R.drawable.avatar_round_black_border)?.toBitmap()
            }

            if(bitmapThumb != null) {
                val file = File.createTempFile( /* prefix = */ "temp-contact-tmb", /* suffix = */ ".jpg",  /* directory = */ MessagingSdk.getContext().externalCacheDir  )
                val out = FileOutputStream(file)
                bitmapThumb.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
                out.close()
                thumbnailPath = file.absolutePath
            }
        }
        catch (e: Exception) {
            MsgSdkLog.e(TAG,"getContactThumbnailPath", e)
            thumbnailPath = null
        }
        // Returns null when neither bitmap was available or writing the temp file threw.
        return if(thumbnailPath != null) ThumbnailInfo(thumbnailUrl = thumbnailPath) else null
    }

    /**
     * Gets the default file info such as Thumbnail path.
     */
    fun getDefaultThumbnailPath() : ThumbnailInfo? {
        MsgSdkLog.d(TAG,"getDefaultThumbnailPath()")
        var thumbnailPath : String? = null
        try {
            // toBitmap renders the bundled document icon at its intrinsic size; each call writes a
            // new temp file, so callers own cleanup of the returned path.
            val bitmapThumb : Bitmap? = AppCompatResources.getDrawable(MessagingSdk.getContext(), R.drawable.ic_document_icon)?.toBitmap()
            if(bitmapThumb != null) {
                val file = File.createTempFile( /* prefix = */ "temporary_file_thumbnail", /* suffix = */ ".png",  /* directory = */ MessagingSdk.getContext().externalCacheDir  )
                val out = FileOutputStream(file)
                bitmapThumb.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
                out.close()
                thumbnailPath = file.absolutePath
            }
        }
        catch (e: Exception) {
            MsgSdkLog.e(TAG,"getDefaultThumbnailPath",e)
            thumbnailPath = null
        }
        return if(thumbnailPath != null) ThumbnailInfo(thumbnailUrl = thumbnailPath) else null
    }

    /**
     * Gets the rotated thumbnail image for the given file path.
     */
    fun getRotatedThumbnail(imagePath: String): Bitmap? {
        // Rotation is not done here; compressImage both scales and applies the EXIF rotation.
        return compressImage(imagePath)
    }

    /**
     * Compress the given image file.
     */
    private fun compressImage(filePath: String): Bitmap?{
        var scaledBitmap: Bitmap? = null
        val options = BitmapFactory.Options()

        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so this
        // first decode returns null and bitmap starts out null.
        options.inJustDecodeBounds = true
        var bitmap = BitmapFactory.decodeFile(filePath, options)

        var actualHeight = options.outHeight
        var actualWidth = options.outWidth
        // A height of 0 means the bounds could not be read, for example for an unreadable file or
        // a non-image. Sizing is then skipped, and with actualHeight 0 the drawing block below is
        // skipped too, so null is returned.
        if(actualHeight != 0) {
            val maxHeight = 816.0f
            val maxWidth = 612.0f
            var imgRatio = actualWidth.toFloat() / actualHeight
            val maxRatio = maxWidth / maxHeight

            // Fits the image inside a 612x816 box (ratio 0.75) while keeping its aspect ratio.
            // 4000x3000 (ratio 1.33) becomes 612x459, 1000x4000 (ratio 0.25) becomes 204x816, and
            // 3000x4000 becomes exactly 612x816. Images already inside the box keep their size.
            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                if(imgRatio < maxRatio){
                    imgRatio = maxHeight/actualHeight
                    actualWidth = (imgRatio * actualWidth).toInt()
                    actualHeight = maxHeight.toInt()
                }
                else if(imgRatio > maxRatio){
                    imgRatio = maxWidth/actualWidth
                    actualHeight = (imgRatio * actualHeight).toInt()
                    actualWidth = maxWidth.toInt()
                }
                else{
                    actualHeight = maxHeight.toInt()
                    actualWidth = maxWidth.toInt()
                }
            }
            try {
                // The sample size is chosen from the target size so the real decode below loads
                // far fewer pixels than the full image.
                options.inSampleSize = calculateInSampleSize(options,actualWidth,actualHeight)
            }catch (e : java.lang.ArithmeticException){
                MsgSdkLog.e(TAG,"ArithmeticException ex:${e.message}")
            }
        }

        // Second pass performs the real decode at the chosen sample size. After it,
        // options.outWidth and outHeight hold the decoded dimensions that the scale ratios below
        // rely on.
        options.inJustDecodeBounds = false
        options.inBitmap = bitmap
        // Gives the decoder a 16 KB scratch buffer for this decode.
        options.inTempStorage = ByteArray(16 * 1024)

        try {
            bitmap = BitmapFactory.decodeFile(filePath, options)
        }catch (e: OutOfMemoryError){
            e.printStackTrace()
            return null
        }

        if (actualHeight > 0 && actualWidth > 0) {
            try {
                // The target canvas is allocated at the final fitted size, e.g. 612x459 for a
                // 4000x3000 photo.
                scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888)
            }
            catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }

            // The ratios map the decoded size onto the target size; scaling about the canvas
            // centre while drawing the bitmap centred there makes it fill the canvas exactly.
            val ratioX = actualWidth / options.outWidth.toFloat()
            val ratioY = actualHeight / options.outHeight.toFloat()
            val middleX = actualWidth / 2.0f
            val middleY = actualHeight / 2.0f

            val scaleMatrix = Matrix()
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)

            val canvas = Canvas(scaledBitmap!!)
            canvas.setMatrix(scaleMatrix)
            if (bitmap != null){
                // FILTER_BITMAP_FLAG enables bilinear filtering, so downscaling looks smooth
                // rather than blocky.
                canvas.drawBitmap(bitmap, middleX - bitmap.width / 2.0f, middleY - bitmap.height / 2.0f, Paint(Paint.FILTER_BITMAP_FLAG))
            }

            try {
                // Applies the EXIF rotation; for 90 or 270 degrees the width and height of the
                // result are swapped, e.g. 612x459 becomes 459x612.
                val orientation = getFileOrientation(filePath)
                val matrix = Matrix()
                matrix.postRotate(orientation.toFloat())
                scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.width, scaledBitmap.height, matrix, true)
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return scaledBitmap
    }

    /**
     * Starts from the smaller of the rounded height and width ratios, then raises the sample size
     * until the sampled pixel count is at most twice the requested area. Example: 4000x3000
     * against 612x459 gives both ratios round(6.54)=7. 12,000,000/49 ≈ 244,898 is already under
     * the cap of 561,816, so the result is 7.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {
            val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
            val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())
            // Taking the smaller ratio keeps the decoded image at least as large as requested on
            // one side before the pixel cap is applied.
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
        }
        val totalPixels = width * height.toFloat()
        val totalReqPixelsCap = reqWidth * reqHeight * 2.toFloat()

        // Ensures the decoded area stays within twice the requested pixel count, even for extreme
        // aspect ratios where the ratio step alone leaves too many pixels.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++
        }
        return inSampleSize
    }

    /**
     * Gets the proper orientation for the given file path.
     */
    fun getFileOrientation(imagePath : String) : Int{
        // Maps the EXIF tag to clockwise degrees. Only the three rotate values give non-zero
        // results; a missing tag defaults to normal, and flips, transposes and read failures all
        // give 0.
        var rotate = 0
        try {
            val exif = ExifInterface(imagePath)
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            MsgSdkLog.d(TAG,"getFileOrientation $orientation")
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_270 ->
                    rotate = 270
                ExifInterface.ORIENTATION_ROTATE_180 ->
                    rotate = 180
                ExifInterface.ORIENTATION_ROTATE_90 ->
                    rotate = 90
            }

        } catch (e: IOException) {
            MsgSdkLog.e(TAG,"getFileOrientation(), error while getting the image file orientation")
            return 0
        }
        return rotate
    }

    /**
     * Gets the file name from the given file Url.
     */
    fun getFileName(fileUrl: String): String? {
        return if(fileUrl.isEmpty()) null else try {
            val a = fileUrl.split(File.separator)
            a[a.size - 1]
        } catch (e: Exception) {
            MsgSdkLog.d(TAG, "Exception getting filename ${e.message}")
            null
        }
    }

    /**
     * Gets the internal folder of voicemail.
     */
    fun getVoicemailInternalFolders(): String {
        // mkdirs returns false when the folder already exists, so the path is returned either way
        // and only a new creation is logged.
        val fileDir = File(MessagingSdk.getContext().filesDir, VOICEMAIL_FOLDER)
        if (fileDir.mkdirs()) {
            MsgSdkLog.d(TAG, "getVoicemailInternalFolder(): Folder created")
        }
        return fileDir.absolutePath
    }

    /**
     * Gets the image media directory of the App.
     */
    fun getAppImageMediaDirectory(): String {
        // Ensures the image folder exists and returns its absolute path, or "" if no folder object
        // was obtained.
        val fileDir = getImageFolder()
        return fileDir?.let{
            if (!it.exists()) {
                if(it.mkdirs()) {
                    MsgSdkLog.d(TAG, "getAppImageMediaDirectory(): Folder created")
                }
            }
            it.absolutePath
        } ?: ""
    }

    /**
     * Gets the folder to save the images.
     */
    fun getImageFolder(): File? {

        // Resolves "<media dir>/images"; the mkdirs result is only logged, so the File is returned
        // even if creation failed.
        val mediaDir = getMediaStorageFile()
        val fileDir = File(mediaDir, PICTURE_FOLDER)
        if (fileDir.mkdirs()) {
            MsgSdkLog.d(TAG, "getImageFolder(): Folder created")
        }
        MsgSdkLog.d(TAG, fileDir.absolutePath)
        return fileDir
    }

    /**
     * Gets the Internal Media Storage file.
     */
    fun getMediaStorageFile(): File? {
        // Creates the media directory from getMediaDirectory when missing; the File is returned
        // whether or not creation succeeded.
        val fileDir = File(getMediaDirectory())
        if (!fileDir.exists() && fileDir.mkdirs()) {
            MsgSdkLog.d(TAG, "getAppDir(): Folder created")
        }
        MsgSdkLog.d(TAG, fileDir.absolutePath)
        return fileDir
    }

    /**
     * Gets the file extension from the given mime type.
     */
    fun getExtensionFromMimeType(mimeType: String, contentSubType: String): String? {
        // The platform table is tried with mimeType first; contentSubType is consulted only when
        // the platform does not know mimeType. Any found extension gets a leading dot, e.g.
        // "image/png" gives ".png".
        var extention: String? = null
        val mimeTypeMap = MimeTypeMap.getSingleton()
        if (mimeTypeMap.hasMimeType(mimeType)) {
            extention = mimeTypeMap.getExtensionFromMimeType(mimeType)
        } else {
            MsgSdkLog.d(TAG, "mimeType not supported in MimeTypeMap")
            // handle MS-office extensions here
            extention = when {
                // Each Office subtype constant the platform table lacks is mapped to its extension
                // here.
                contentSubType == MimeType.MS_WORD_DOCUMENT -> {
                    "docm"
                }
                contentSubType == MimeType.MS_WORD_TEMPLATE -> {
                    "dotm"
                }
                contentSubType == MimeType.MS_EXCEL_SHEET -> {
                    "xlsm"
                }
                contentSubType == MimeType.MS_EXCEL_TEMPLATE -> {
                    "xltm"
                }
                contentSubType == MimeType.MS_EXCEL_ADDIN -> {
                    "xlam"
                }
                contentSubType == MimeType.MS_EXCEL_SHEET_BINARY -> {
                    "xlsb"
                }
                contentSubType == MimeType.MS_POWERPOINT_ADDIN -> {
                    "ppam"
                }
                contentSubType == MimeType.MS_POWERPOINT_PRESENTATION -> {
                    "pptm"
                }
                contentSubType == MimeType.MS_POWERPOINT_TEMPLATE -> {
                    "potm"
                }
                contentSubType == MimeType.MS_POWERPOINT_SLIDESHOW -> {
                    "ppsm"
                }
                contentSubType == MimeType.MS_ACCESS -> {
                    "mdb"
                }
                // handle audio files here
                contentSubType == MimeType.MIMETYPE_AUDIO_M4A || contentSubType == MimeType.MIMETYPE_AUDIO_X_M4A -> {
                    "m4a"
                }
                contentSubType == MimeType.MIMETYPE_AUDIO_MP3 -> {
                    "mp3"
                }
                contentSubType == MimeType.MIMETYPE_AUDIO_AMR -> {
                    "amr"
                }

                // handle contact file here
                contentSubType == MimeType.TEXT_OR_VCARD  || contentSubType == MimeType.TEXT_OR_X_VCARD || contentSubType == MimeType.VCARD -> {
                    "vcf"
                }
                else -> {
                    ""
                }
            }
        }
        // Only a non-empty result gets the dot, so an unmatched type returns "" instead of a lone
        // ".".
        if (!TextUtils.isEmpty(extention)) {
            extention = ".$extention"
        }
        MsgSdkLog.d(TAG, "getExtensionFromMimeType: mimeType: $mimeType ,contentSubType: $contentSubType ext: $extention")
        return extention
    }

    /**
     * Gets the Thumbnail FileName.
     */
    fun getThumbnailFileName(): String? = THUMBNAIL_FILE_PREFIX + File.separator + THUMBNAIL_FILE_SUFFIX + System.currentTimeMillis()

    /**
     * Returns the lowercase hex digest of the whole file, read in 1024-byte chunks, e.g. 64
     * characters for "SHA-256". A null file or algorithm returns null. An unknown algorithm name
     * or an I/O failure, including a missing file, is logged and rethrown as a plain Exception.
     */
    @Throws(Exception::class)
    fun hashFile(file: File?, algorithm: String?): String? {
        MsgSdkLog.d(TAG,"hashFile(), file:$file, algorithm:$algorithm")
        return try {
            file?.let {
                algorithm?.let {
                    // use closes the input stream once the digest has been computed or an
                    // exception leaves the block.
                    val fis = FileInputStream(file)
                    fis.use {
                        val algoM = MessageDigest.getInstance(algorithm)
                        val fileBuffer = ByteArray(1024)
                        while (true) {
                            // read returns -1 at end of file; any other count, including 0, is fed
                            // to the digest.
                            when (val bytesRead = fis.read(fileBuffer)) {
                                -1 -> {
                                    break
                                }
                                else -> {
                                    algoM.update(fileBuffer, 0, bytesRead)
                                }
                            }
                        }
                        //complete hashing
                        val bytes = algoM.digest()
                        bytes.toHex()
                    }
                }
            }
        } catch (e: NoSuchAlgorithmException) {
            MsgSdkLog.e(TAG,"Not able to hash the file, NoSuchAlgorithmException, ex:$e")
            throw Exception("Not able to hash the file")
        } catch (e: IOException) {
            MsgSdkLog.e(TAG,"Not able to hash the file, IOException, ex:$e")
            throw Exception("Not able to hash the file") //just an wrapped exception here
        }
    }

    /**
     * Formats each byte as two lowercase hex digits, treating negative bytes as unsigned, e.g. -1
     * gives "ff" and 10 gives "0a". As a member extension it is callable only inside FileUtils or
     * within a with(FileUtils) scope.
     */
    @Throws(IOException::class)
    fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }

    /**
     * NO_WRAP yields a single line without line breaks; every 3 input bytes become 4 characters.
     * Returns null whenever readFileFromPath does.
     */
    fun convertToBase64String(filePath : String?): String? {
        val data = readFileFromPath(filePath)
        var result : String? = null
        if(data != null) {
            result = Base64.encodeToString(data,Base64.NO_WRAP)
        }
        return result
    }

    /**
     * The buffer is sized from File.length, and that buffer is what is returned.
     */
    fun readFileFromPath(filePath : String?): ByteArray? {
        var fileInputStream: FileInputStream? = null
        var byteArrayOutputStream : ByteArrayOutputStream? = null
        var readFileData : ByteArray? = null
        try {
            if(filePath == null){
                MsgSdkLog.d(TAG,"readFileFromPath(), filePath $filePath")
                return null
            }
            val file = File(filePath)
            MsgSdkLog.d(TAG,"readFileFromPath(), file $file file length ${file.length()}")
            // A missing file also reports length 0, so it returns null here before any stream is
            // opened.
            if(file.length() == 0L) {
                MsgSdkLog.e(TAG,"readFileFromPath(), file length is zero")
                return null
            }
            readFileData = ByteArray(file.length().toInt())
            fileInputStream = FileInputStream(file)
            byteArrayOutputStream = ByteArrayOutputStream()
            var len = -1
            while (fileInputStream.read(readFileData).also { len = it } != -1) {
                byteArrayOutputStream.write(readFileData,0,len)
            }
        } catch (e: IOException) {
            MsgSdkLog.e(TAG,"readFileFromPath(), exception: $e")
            return null
        } finally {
            try {
                fileInputStream?.close()
            } catch (e: IOException) {
                MsgSdkLog.e(TAG,"readFileFromPath(), exception while close the fileInputStream, exception: $e")
            }
            try {
                byteArrayOutputStream?.close()
            } catch (e: IOException) {
                MsgSdkLog.e(TAG,"readFileFromPath(), exception while close the byteArrayOutputStream, exception: $e")
            }
        }
        return readFileData
    }

    /**
     * Fetches the name from the VCard, from the contact details.
     */
    suspend fun extractNameFromVcard(uri: String?): String {
        // The uri argument is searched as the vCard text itself. A null argument throws inside the
        // async block, and await rethrows it to the caller.
        val result = CoroutineScope(Dispatchers.IO).async {
            // Regular expression pattern for matching the "FN" field in the vCard
            val pattern = """FN:([^\r\n]+)""".toRegex(RegexOption.MULTILINE)

            // Match the pattern with the vCard text
            val matchResult = pattern.find(uri!!)

            // If a match is found, return the extracted name
            matchResult?.groupValues?.get(1)
        }

        // The first FN value is returned, e.g. "FN:Sample Name\r\n" gives "Sample Name"; a card
        // without FN gives "".
        return result.await() ?: ""
    }

    /**
     * Fetches the location url from the VCard, from the contact details.
     */
    suspend fun extractLocationUrl(uri: String?,): String {
        val result = CoroutineScope(Dispatchers.IO).async {
            // Splits only on CRLF pairs, so text using bare LF line ends is treated as one line.
            // Trailing empty lines are dropped.
            val lines = uri!!.split("\\r\\n".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            // Set once the label line is seen; the loop then treats the following line as the URL.
            var nextLineIsURL = false
            for (line in lines) {
                // the line after the X-ABLabel "map url" property holds the location url
                if (nextLineIsURL) {
                    // Default name used when the card has no UID line.
                    var locationName = "Location"
                    try {
                        // Attempt to get the location name from a second line
                        // in the vcf file with the same field/property_value pair
                        locationName = lines.first { it.trim().startsWith("UID:") }
                            .split(":").last()
                    }
                    catch (e: NoSuchElementException) {
                        MsgSdkLog.d(TAG, "Location Name not provided in VCF -> using generic")
                    }
                    val buf = StringBuilder()
                    buf.append("BEGIN:VCARD\r\n")
                    buf.append("VERSION:2.1\r\n")
                    buf.append("FN:").append(locationName).append("\r\n")
                    // The whole URL line, including any property prefix before its value, is
                    // placed in the TEL;VOICE field of the new card.
                    buf.append("TEL;VOICE:").append(line).append("\r\n")
                    buf.append("END:VCARD\r\n")
                    // Returns at the first labelled URL, so later map url labels in the same card
                    // are ignored.
                    return@async buf.toString()
                }
                // The line must begin with the label property itself, so grouped forms such as
                // "item1.X-ABLabel:map url" do not match.
                if (line.startsWith(EXTENDED_PROPERTY_NAME) &&
                    line.contains(EXTENDED_PROPERTY_VALUE)) {
                    nextLineIsURL = true
                }
            }
            ""
        }

        // An empty string means no matching label was found, or the label was on the last line
        // with no URL after it.
        return result.await()
    }

}
