/*
 * Provides the app's file and media helpers: folders under the app's external files directory,
 * stream copies into files or the public Downloads collection, vCard properties turned into
 * contact model objects, and images shrunk to a size limit. Folder getters create their directory
 * on demand through mkdirs, so callers can use the returned File without checking that it exists.
 * Image shrinking runs compressAndSaveImage, then compressImage (bounds decode, sample size,
 * scaled redraw, EXIF rotation), then saveImage with a JPEG quality picked by attempt number,
 * retrying on a fresh cache path while the output is over the size limit. Many helpers catch and
 * log exceptions and return false, null or a partly written file instead of throwing.
 */
package com.norlerel.digits.digits3x.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import android.util.Base64
import android.webkit.MimeTypeMap
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.valsaro.android.sdk.contacts.data.models.Address
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.EmailAddr
import com.valsaro.android.sdk.contacts.data.models.PhoneNo
import com.valsaro.android.sdk.contacts.data.models.SocialMediaLink
import ezvcard.Ezvcard
import ezvcard.VCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.time.temporal.ChronoField
import java.util.Date
import java.util.Locale
import java.util.UUID

@Suppress("BlockingMethodInNonBlockingContext")
object FileUtils {

    internal const val TAG = "FileUtils"
    /**
     * Timestamp pattern for generated names: date digits, an underscore, then time digits down to
     * the second. Names therefore sort by creation time but are unique only per second.
     */
    private const val FILE_FORMAT_NAME = "yyyyMMdd_HHmmss"
    private const val SERVER_PATH = "http"

    /**
     * Resolved against getExternalFilesDir(null) by getMediaDirectory. The images, video and audio
     * folders are created beneath it.
     */
    const val APP_DIRECTORY = "DIGITS/.Media"
    /**
     * Also names the subfolder used under the public Downloads directory by getDownloadPath and
     * copyFilesUsingMediaProvider.
     */
    const val DIGITS = "DIGITS"
    const val PICTURE_FOLDER = "images"
    private const val VIDEO_FOLDER = "video"
    private const val AUDIO_FOLDER = "audio"
    private const val VOICEMAIL_GREETINGS_FOLDER = "voicemail_greetings"

    /**
     * Read from the root of the app's external files directory by getLocalRemoteDeviceConfigData.
     */
    const val LOCAL_REMOTE_DEVICE_CONFIG = "local_device_config.xml"

    fun getExtensionFromFileUrl(url: String?): String {
        var tempUrl = url
        if (tempUrl != null) {
            // Spaces are removed before searching, so "my file.PDF" and "myfile.pdf" both yield
            // "pdf".
            tempUrl = tempUrl.replace(" ", "").lowercase(Locale.ROOT)
            val slash = tempUrl.lastIndexOf('/')
            if (slash >= 0) {
                tempUrl = tempUrl.substring(slash + 1)
            }
            if (tempUrl.isNotEmpty()) {
                val dot = tempUrl.lastIndexOf('.')
                if (dot >= 0) {
                    return tempUrl.substring(dot + 1)
                }
            }
        }
        // Fallback path: the original text, with spaces removed, goes to the platform helper. Its
        // answer is lowercased with the root locale.
        return MimeTypeMap.getFileExtensionFromUrl(url?.replace(" ", ""))
                .lowercase(Locale.ROOT)
    }



    /**
     * File.createTempFile uses the timestamp as prefix and the extension verbatim as suffix, so
     * callers pass the dot themselves (".jpg"). Random characters between prefix and suffix keep
     * calls within one second distinct. A null storageDir means the system temporary directory.
     */
    fun createRandomlyNamedFile(extension: String, storageDir: File?): File {
        val timeStamp = SimpleDateFormat(FILE_FORMAT_NAME, Locale.getDefault()).format(Date())
        return File.createTempFile(timeStamp, extension, storageDir)
    }

    fun isFileSupported(filePath: String?): Boolean {
        val extension = getExtensionFromFileUrl(filePath)
        return isValidFile(extension)
    }

    fun isValidFile(extension: String?): Boolean {
        return true
    }

    fun getImageFolder(): File {
        val imageFolder = File(getMediaStorageFile(), PICTURE_FOLDER)
        // mkdirs returns false both when the folder already exists and when creation fails, so
        // this log marks only a first creation. The File is returned in every case.
        if (imageFolder.mkdirs()) {
            AppLog.d(TAG, "getImageFolder(): Folder created")
        }
        AppLog.d(TAG, imageFolder.absolutePath)
        return imageFolder
    }

    fun getVideoFolder(): File {
        val videoFolder = File(getMediaStorageFile(), VIDEO_FOLDER)
        if (videoFolder.mkdirs()) {
            AppLog.d(TAG, "getVideoFolder(): Folder created")
        }
        return videoFolder
    }

    fun getAudioFolder(): File {
        val audioFolder = File(getMediaStorageFile(), AUDIO_FOLDER)
        if (audioFolder.mkdirs()) {
            AppLog.d(TAG, "getAudioFolder(): Folder created")
        }
        return audioFolder
    }

    fun getMediaStorageFile(): File {
        val mediaStorageFile = File(getMediaDirectory())
        // The exists check skips mkdirs on every call after the first. A failed creation is not
        // reported; the path is returned regardless.
        if (!mediaStorageFile.exists() && mediaStorageFile.mkdirs()) {
            AppLog.d(TAG, "getAppDir(): Folder created")
        }
        AppLog.d(TAG, mediaStorageFile.absolutePath)
        return mediaStorageFile
    }

    private fun getMediaDirectory(): String {
        return getExternalFilesDir().toString() + File.separator + APP_DIRECTORY
    }

    private fun getExternalFilesDir(): File? {
        val context = App.applicationContext
        // Gives the app-specific directory on shared storage, which needs no storage permission.
        return context.getExternalFilesDir(null)
    }

    fun copyFile(fileUrl: String, destUrl: String): Boolean {
        // The source stream is opened before the try in the overload below. A missing source file
        // therefore throws FileNotFoundException to the caller instead of returning false.
        val fis: InputStream = FileInputStream(File(fileUrl))
        val fos = File(destUrl)
        return copyFile(fis, fos)
    }

    /**
     * Returns true only after the whole stream has been copied. Any exception, including a failure
     * to create fileOut, is logged and yields false, and whatever was written stays on disk. The
     * output is opened inside fis.use, so the input is closed even when opening the output fails.
     */
    fun copyFile(fis: InputStream, fileOut: File): Boolean {
        try {
            fis.use { input ->
                FileOutputStream(fileOut).use { output -> copyStream(input, output) }
            }
            return true
        } catch (e: Exception) {
            AppLog.e(TAG, e.message?:"", e)
            return false
        }
    }

    /**
     * Copies in 1 KB chunks. InputStream.read on a non-empty buffer returns at least one byte or
     * -1, so the loop ends only at end of stream. The caller owns and closes both streams.
     */
    private fun copyStream(input: InputStream, output: OutputStream) {
        val buffer = ByteArray(1024)
        var len: Int
        while (input.read(buffer).also { len = it } > 0) {
            output.write(buffer, 0, len)
        }
    }

    /**
     * Only builds the path; no file is created. An existing file with this name is reused as is,
     * unlike getFileWithExt, which picks a free name.
     */
    fun getImageFile(filename: String): File {
        val imageFolder = File(getMediaStorageFile(), PICTURE_FOLDER)
        if (imageFolder.mkdirs()) {
            AppLog.d(TAG, "getAppDir(): Folder created")
        }
        AppLog.d(TAG, imageFolder.absolutePath)
        val imageFilePath = imageFolder.path + File.separator + filename
        return File(imageFilePath)
    }

    fun getFileWithExt(ext: String): File {
        val imageFolder = File(getMediaStorageFile(), PICTURE_FOLDER)
        if (imageFolder.mkdirs()) {
            AppLog.d(TAG, "getAppDir(): Folder created")
        }
        AppLog.d(TAG, imageFolder.absolutePath)
        val timeStamp = SimpleDateFormat(FILE_FORMAT_NAME, Locale.US).format(Date())
        // Locale.US keeps the timestamp in ASCII digits whatever the device language is.
        var imageFilePath: String = imageFolder.path + File.separator + timeStamp + "." + ext
        // The timestamp has one-second resolution, so a numbered suffix keeps a second file of the
        // same second from overwriting the first.
        var count = 1
        // Example: if "T.jpg" exists, the loop tries "T_1.jpg", then "T_2.jpg", and stops at the
        // first free name. The file itself is not created here.
        while (File(imageFilePath).exists()) {
            imageFilePath = imageFolder.path + File.separator + timeStamp + "_" + count++ + "." + ext
        }
        return File(imageFilePath)
    }

    /**
     * Builds "IMG_<timestamp>.<extension>" in the images folder, with the extension taken from the
     * URI text. Two calls in the same second get the same File.
     */
    fun createLocalImageFile(contentUri: Uri): File {
        val extension = getExtensionFromFileUrl(contentUri.toString())
        val timeStamp = SimpleDateFormat(FILE_FORMAT_NAME, Locale.US).format(Date())
        val imageFileName = "IMG_" + timeStamp + "." + extension
        return getImageFile(imageFileName)
    }

    /**
     * Compares case-insensitively. An empty or unrecognised extension gives CONTENT_TYPE_TEXT (0),
     * while "txt" has its own code, CONTENT_TYPE_TXT.
     */
    fun getContentTypeFromExtension(extension: String): Int {
        if (TextUtils.isEmpty(extension)) return CONTENT_TYPE_TEXT
        return when (extension.lowercase(Locale.getDefault())) {
            "zip" -> CONTENT_TYPE_ZIP
            "7z" -> CONTENT_TYPE_7Z
            "pdf" -> CONTENT_TYPE_PDF
            "doc" -> CONTENT_TYPE_DOC
            "docx" -> CONTENT_TYPE_DOCX
            "ppt" -> CONTENT_TYPE_PPT
            "pptx" -> CONTENT_TYPE_PPTX
            "xlsx" -> CONTENT_TYPE_XLSX
            "xls" -> CONTENT_TYPE_XLS
            "csv" -> CONTENT_TYPE_CSV
            "txt" -> CONTENT_TYPE_TXT
            else -> CONTENT_TYPE_TEXT
        }
    }

    suspend fun getVCardForShareContact(contact: DigitsContact): File? {
        AppLog.d(TAG, "getVCardForShareContact() contact=$contact")
        // Returns whatever VCardFile.build yields, including null.
        return VCardFile(contact).build()
    }

    /**
     * Chooses a source by URI scheme. Schemes starting with "http" go through
     * Utils.getAvatarFromUrl with the given key, and other non-null URIs are decoded from the
     * content resolver. When no bitmap results, nothing is written to the byte stream and the
     * Base64 of zero bytes, an empty string, is returned.
     */
    internal suspend fun convertUriToBase64(photoUri: Uri?, key: String = ""): String {
        AppLog.d(TAG, "convertUriToBase64(), photoUri:" + photoUri + ", schema:" + photoUri?.scheme)
        var bitmap: Bitmap? =
            if (photoUri != null && photoUri.scheme != null && photoUri.scheme!!.startsWith("http")) {
                Utils.getAvatarFromUrl(App.applicationContext, photoUri, key)
            } else if (photoUri != null) {
                // A failure to open or decode is logged and turned into a null bitmap instead of
                // propagating.
                runCatching {
                    BitmapFactory.decodeStream(
                        App.applicationContext.contentResolver.openInputStream(photoUri)
                    )
                }.onFailure {
                    AppLog.e(TAG, "convertUriToBase64", it)
                }.getOrNull()
            } else {
                null
            }
        AppLog.d(TAG, "convertUriToBase64(), photoUri:" + photoUri + ", bitmap generated")
        val os = ByteArrayOutputStream()
        // JPEG at quality 100, so the encoded size follows the image content rather than a quality
        // trade-off.
        bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, os)
        var imageDataString = Base64.encodeToString(os.toByteArray(), Base64.DEFAULT);
        // Base64.DEFAULT wraps output into lines; removing the newlines leaves a single-line
        // string.
        imageDataString = imageDataString.replace("\n".toRegex(), "");
        return imageDataString
    }

    /**
     * Integer codes returned by getContentTypeFromExtension. Only their distinctness matters to
     * the mapping above.
     */
    private const val CONTENT_TYPE_ZIP = 88

    private const val CONTENT_TYPE_7Z = 89

    private const val CONTENT_TYPE_PDF = 87

    private const val CONTENT_TYPE_DOC = 85

    private const val CONTENT_TYPE_DOCX = 86

    private const val CONTENT_TYPE_PPT = 80

    private const val CONTENT_TYPE_PPTX = 81

    private const val CONTENT_TYPE_XLSX = 83

    private const val CONTENT_TYPE_XLS = 82

    private const val CONTENT_TYPE_CSV = 84

    private const val CONTENT_TYPE_TXT = 801

    private const val CONTENT_TYPE_TEXT = 0

    suspend fun extractVcardDetailsFromUri(
        uri: String,
        extractPhoto: Boolean = true
    ): Pair<DigitsContact, String> {
        // Note the argument order of extractVcardDetails: the photo flag comes first, then the
        // URI. A null photo path is returned as "" so callers always get a non-null string.
        val (contact, photoPath) = extractVcardDetails(extractPhoto, uri)
        return Pair(contact, photoPath ?: "")
    }

    suspend fun extractVcardPhotoFromUri(uri: String): String? = extractVcardPhoto(uri)

    /**
     * Uses only the first RELATED property and its first type. An empty string is returned when
     * there is no relation or it has no type.
     */
    internal fun parseRelationship(vCard: VCard): String {
        val relation = vCard.relations.firstOrNull()
        return if (relation != null && relation.types.firstOrNull() != null) {
            relation.types.first().value
        } else {
            ""
        }
    }

    /**
     * Converts the birthday to a date in the system zone. The year counts as absent when it equals
     * the X-APPLE-OMIT-YEAR value, or is 1604 or 0; that case is formatted as day and month,
     * otherwise as month, day and year, both through DateUtils.formatTime.
     */
    internal fun parseDOB(vCard: VCard): String {
        var dob = ""
        AppLog.d(TAG, "parseDOB() birthday=" + vCard.birthday + ", date=" + vCard.birthday?.date)
        val birthday = vCard.birthday ?: return ""
        val omitYear = birthday.getParameter("X-APPLE-OMIT-YEAR")
        val date = birthday.date.toInstant().atZone(java.time.ZoneId.systemDefault())
        val year = date.get(ChronoField.YEAR)
        val month = date.get(ChronoField.MONTH_OF_YEAR)
        val day = date.get(ChronoField.DAY_OF_MONTH)
        // A parameter that is not a number falls back to 1604, the same value used when the
        // parameter is missing.
        val parseYear = try {
            omitYear?.toInt() ?: 1604
        } catch (e: NumberFormatException) {
            1604
        }

        dob = if ((omitYear != null && year == parseYear) ||year == 1604 || year == 0) {
            SimpleDateFormat("", Locale.getDefault()).parse("$month-$day", ParsePosition(0))?.let {
                DateUtils.formatTime("dd MMM", it.time)
            } ?: ""
        } else {
            // Example: a birthday in 1990, March 7 with no omit-year parameter builds "1990-3-7",
            // which parses under "yyyy-MM-dd". A failed parse returns null rather than throwing,
            // which gives "".
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse("$year-$month-$day", ParsePosition(0))?.let {
                DateUtils.formatTime("MMM dd, yyyy", it.time)
            } ?: ""
        }
        AppLog.d(TAG, "parseDOB() formatted DOB=$dob")
        return dob
    }

    /**
     * A null vCard or one with no URL properties gives an empty list. Otherwise there is one link
     * per URL, in vCard order, carrying its value and type.
     */
    internal fun parseUrls(vCard: VCard?): List<SocialMediaLink> {
        val urls = ArrayList<SocialMediaLink>()

        val vUrlHolderList = vCard?.urls

        if (!vUrlHolderList.isNullOrEmpty()) {
            for (vUrlHolder in vUrlHolderList) {
                urls.add(SocialMediaLink(vUrlHolder.value, vUrlHolder.type))
            }
        }
        return urls
    }

    /**
     * The first type fills both type arguments. firstOrNull().toString() and pref.toString() yield
     * the text "null", not a null value, when the email has no type or no PREF.
     */
    internal fun parseEmail(vCard: VCard): List<EmailAddr> {
        val emails = ArrayList<EmailAddr>()

        val vEmailHolderList = vCard.emails

        for (vEmailHolder in vEmailHolderList) {
            emails.add(
                EmailAddr(
                    vEmailHolder.value,
                    vEmailHolder.types.firstOrNull().toString(),
                    vEmailHolder.types.firstOrNull().toString(),
                    vEmailHolder.pref.toString()
                )
            )
        }
        return emails
    }

    /**
     * Unlike parseEmail, a missing type is passed as a real null through ?.value, while a missing
     * PREF still becomes the text "null".
     */
    internal fun parsePhones(vCard: VCard): List<PhoneNo> {
        val phoneNo = ArrayList<PhoneNo>()

        val vPhoneHolderList = vCard.telephoneNumbers

        for (vPhoneHolder in vPhoneHolderList) {
            phoneNo.add(
                PhoneNo(
                    vPhoneHolder.text, vPhoneHolder.types.firstOrNull()?.value,
                    vPhoneHolder.types.firstOrNull()?.value,
                    vPhoneHolder.pref.toString()
                )
            )
        }
        return phoneNo
    }

    internal fun parseAddress(vCard: VCard): List<Address> {
        val address: ArrayList<Address> = ArrayList<Address>()

        val vAddressHolderList = vCard.getAddresses()

        for (vAddrHolder in vAddressHolderList)
        {
            // Multiple PO boxes are merged, for example ["12", "34"] becomes "12, 34".
            val poBox = vAddrHolder.poBoxes.joinToString(", ")
            val street = vAddrHolder.extendedAddressFull
            val city = vAddrHolder.streetAddressFull
            val country = vAddrHolder.country
            val postCode = vAddrHolder.postalCode
            val streetName = vAddrHolder.locality
            val state = vAddrHolder.region
            var pCode: String? = null
            var pExtensionCode: String? = null
            // The catch keeps one malformed postal code from dropping the whole address. pCode and
            // pExtensionCode keep whatever was assigned before the failure.
            try {
                if (postCode.contains('-')) {
                    val split = postCode.split(*charArrayOf())
                    pCode = split[0]
                } else {
                    pCode = postCode
                }

                if (postCode.contains('-')) {
                    val split = postCode.split(*charArrayOf())
                    pExtensionCode = split[1]
                }
            } catch (e: Exception) {
                AppLog.e(TAG, "parseAddress() Exception on parsing zipcode and zipCodeextension $e")
            }
            // The address's TYPE parameter, which is passed on as the first Address argument.
            val type = vAddrHolder.parameters.type
            address.add(
                Address(
                    type, poBox, street, city, streetName, state, pCode,
                    pExtensionCode, country
                )
            )
        }
        return address
    }

    /**
     * Returns the provider's DISPLAY_NAME from the first row. It gives null for a null URI, a null
     * cursor or an empty result, and getColumnIndexOrThrow throws IllegalArgumentException when
     * that column is absent.
     */
    suspend fun getLocalVCFfile(context: Context, uri: Uri?): String? {
        var result: String? = null
        if (uri == null) return null
        val cr = context.contentResolver ?: return null
        cr.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
                result = cursor.getString(columnIndex)
            }
        }
        return result
    }

    fun saveAsVCardFromVCardUri(context: Context, vcardUri: Uri, displayName: String): File? {
        var outputFile: File? = null
        try {
            // Returns before anything is opened or written when the URI has no display name.
            val inputName = getDisplayNameFromOpenableUri(context, vcardUri) ?: return null
            // The return null inside this inline use block leaves the whole method and still
            // closes the descriptor. A null descriptor skips the block, and null is returned.
            context.contentResolver.openAssetFileDescriptor(vcardUri, "")?.use { assetFd ->
                outputFile = childFileOrNull(
                    getMediaStorageFile(),
                    if (TextUtils.isEmpty(displayName)) getFileNameFromDisplayName(inputName) else displayName
                ) ?: return null
                // Reads single bytes and writes each as a char through ISO-8859-1, which maps
                // codes 0 to 255 back to the same byte. The file is therefore a byte-for-byte copy
                // of the source.
                assetFd.createInputStream().buffered().use { inputStream ->
                    OutputStreamWriter(FileOutputStream(outputFile), StandardCharsets.ISO_8859_1)
                        .use { writer ->
                            var intValue = 0
                            while (inputStream.read().also { intValue = it } > -1) {
                                writer.write(intValue)
                            }
                        }
                }
            }
        } catch (e: Exception) {
            AppLog.e(TAG, "Error:", e)
            // A partly written output is removed when the copy fails.
            outputFile?.delete()
        }

        return outputFile
    }

    /**
     * Canonical paths resolve ".." and symbolic links. Example: dir "/x/cache" with name "../a"
     * resolves to "/x/a", which lacks the prefix "/x/cache/", so null is returned. The trailing
     * separator keeps a sibling such as "/x/cache2" from matching.
     */
    private fun childFileOrNull(dir: File, name: String): File? {
        val file = File(dir, name)
        val base = dir.canonicalPath + File.separator
        return if (file.canonicalPath.startsWith(base)) file else null
    }

    private fun getDisplayNameFromOpenableUri(context: Context, contactUri: Uri?): String? {
        var result: String? = null
        if (contactUri == null) return null
        context.contentResolver
                .query(contactUri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        // The projection holds only DISPLAY_NAME, so it is column 0.
                        result = cursor.getString(0)
                    }
                }

        return result
    }

    /**
     * Copies the name character by character and puts '_' wherever a character appears in
     * mIllegalCharactersFilter, so the length never changes. An empty name gives "VCard-".
     */
    private fun getFileNameFromDisplayName(displayName: String): String {
        if (TextUtils.isEmpty(displayName)) return "VCard-"

        val length = displayName.length
        val fileNameSb = StringBuffer(length + 1)
        val mIllegalCharactersFilter =
                ""

        displayName.forEach { char ->
            if (mIllegalCharactersFilter.indexOf(char) == -1) {
                fileNameSb.append(char)
            } else {
                fileNameSb.append('_')
            }
        }
        return fileNameSb.toString()
    }

    fun saveContentToCache(context: Context, uri: Uri, name: String): File? {
        // The name is resolved inside the cache directory, and null is returned if it would land
        // outside it.
        val file = childFileOrNull(context.cacheDir, name) ?: return null
        return try {
            val inputStream = context.contentResolver.openInputStream(uri) ?: return null
            val outputStream = FileOutputStream(file)
            var read: Int
            // available() may be 0 (a provider's pipe tells no size ahead), and a read into an
            // empty buffer returns 0 forever, so the buffer holds at least 8 KB.
            val buffers = ByteArray(
                    inputStream.available().coerceIn(8192, 1024 * 1024)
            )
            while (inputStream.read(buffers).also { read = it } != -1) {
                outputStream.write(buffers, 0, read)
            }
            AppLog.e(TAG, "Size %s".plus(file.length()))
            inputStream.close()
            outputStream.close()
            AppLog.e(TAG, "Path %s".plus(file.path))
            file
        } catch (e: Exception) {
            AppLog.e(TAG, "getDriveFilePath", e)
            // The file is also returned after a failure, so a non-null result does not prove the
            // copy finished.
            file
        }
    }

    /**
     * All avatar helpers share the "contacts_avatar" name, so it must stay the same in each. A
     * single-level mkdir is enough because the cache directory already exists.
     */
    fun createContactAvatarCache(context: Context) {
        val contactsAvatarCache = "contacts_avatar"
        val cacheDir = File(context.cacheDir, contactsAvatarCache)
        if (cacheDir.exists()) return
        val ret = cacheDir.mkdir()
        AppLog.d("ContactsViewModel", "creating folder for contacts avatar: $ret")
    }

    /**
     * Builds a path only; the folder must exist already, from createContactAvatarCache. The
     * millisecond timestamp makes names distinct except for two calls in the same millisecond.
     */
    fun getImagePath(context: Context): String {
        val contactsAvatarCache = "contacts_avatar"
        val cacheDir = File(context.cacheDir, contactsAvatarCache)
        val fileName = "IMG_" + System.currentTimeMillis() + ".jpg"
        val path = cacheDir.absolutePath
        return path + File.separator + fileName
    }

    fun deleteContactAvatarDir(context: Context): Boolean {
        val cacheDir = File(context.cacheDir, "contacts_avatar")
        if (!cacheDir.exists()) return false
        // Nothing to delete when the folder is empty or cannot be listed
        if (cacheDir.list().isNullOrEmpty()) return false
        // Removes the folder itself as well, so createContactAvatarCache must run again before
        // paths from getImagePath can be written. The result is true only if everything was
        // deleted.
        return cacheDir.deleteRecursively()
    }


    /**
     * Encodes each chunk of up to 8 KB separately with NO_PADDING and sums the encoded lengths. A
     * null path or a read error is logged, and the total counted so far is returned (0 if opening
     * failed).
     */
    suspend fun getBase64EncodedFileSize(filePath: String?): Long {
        val buffer = ByteArray(8192) // 8 KB buffer
        var totalBytes: Long = 0
        try {
            FileInputStream(filePath).use { fis ->
                var read: Int
                while (fis.read(buffer).also { read = it } != -1) {
                    // Compute the Base64 length for each chunk
                    val encodedChunk: ByteArray = Base64.encode(buffer, 0, read, Base64.NO_PADDING)
                    totalBytes += encodedChunk.size
                }
            }
        } catch (e: java.lang.Exception) {
            AppLog.e(TAG, "getBase64EncodedFileSize :" + e.message)
        }
        return totalBytes
    }

    suspend fun getContactImportPicFilePath(bitmap: Bitmap, context: Context): String {
        val mContextWrapper = context
        // getDir creates the private folder if needed; Android prefixes its name with "app_".
        val directory: File = mContextWrapper.getDir(FileUtils.PICTURE_FOLDER, Context.MODE_PRIVATE)
        // A random UUID name keeps repeated imports from overwriting each other.
        val file = File(directory, UUID.randomUUID().toString() + ".jpg")

        try {
            val fileOutputStream = FileOutputStream(file)
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)

            // eliminate the remaining buffer data in fileOutputStream and write the data onto file
            fileOutputStream.flush()
            fileOutputStream.close()
        } catch (ex: IOException) {
            AppLog.d(TAG, "Exception getContactImportPicFilePath = " + ex.message)
        }
        AppLog.d(TAG, "getContactImportPicFilePath = " + file.absolutePath)
        // The path is returned even when writing failed with an IOException.
        return file.absolutePath
    }

    /**
     * Expects at least one row with a DISPLAY_NAME column. The return inside use is non-local but
     * still closes the cursor, and a null cursor yields null.
     */
    fun getFileNameFromContentUri(context: Context, uri: Uri): String? {
        return context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            cursor.moveToFirst()
            return cursor.getString(nameIndex)
        }
    }
    fun getFileNameWithExtension(url: String?): String {
        // "a/b/c.pdf" gives "c.pdf", text without '/' comes back whole, and null gives "".
        url?.let { return it.substringAfterLast("/") } ?: kotlin.run { return "" }
    }

    fun getFileExtension(name: String): String {
        // "Report.PDF" gives "pdf". A name with no dot comes back whole in lower case, so "README"
        // gives "readme".
        return name.substringAfterLast(".").lowercase(Locale.getDefault())
    }

    fun getVoicemailGreetingsInternalFolder(context: Context): File {
        // Lives in internal storage (filesDir), unlike the media folders above, which are on
        // external app storage.
        val imageFolder = File(context.getFilesDir(), VOICEMAIL_GREETINGS_FOLDER)
        if (imageFolder.mkdirs()) {
            AppLog.d(TAG, "getVoicemailGreetingsInternalFolder(): Folder created")
        }
        return imageFolder
    }


    suspend fun deleteFile(photoUri: Uri?) {
        try {
            // The URI's string form is used directly as a file path, so only URIs whose text is a
            // plain path can match an existing file. A null URI becomes "null" and is logged as
            // not existing.
            val path = photoUri.toString()
            val deleteFile = File(path)
            if (deleteFile.exists()) {
                if (deleteFile.delete()) {
                    AppLog.d(TAG, "deleteFile():file Deleted :$path")
                } else AppLog.d(TAG, "deleteFile():file not Deleted :$path")
            } else AppLog.d(TAG, "deleteFile():file not exist :$path")
        } catch (e: Exception) {
            AppLog.d(TAG, "deleteFile():exception :$e")
        }
    }


    @Throws(Exception::class)
    fun getLocalRemoteDeviceConfigData(context: Context): String {
        // A missing file yields "". Read errors propagate, as @Throws declares.
        val fullFileName =
                context.getExternalFilesDir(null)
                        .toString() + File.separator + LOCAL_REMOTE_DEVICE_CONFIG

        val file = File(fullFileName)
        if (!file.exists()) {
            return ""
        }

        val stringBuilder = StringBuilder()
        BufferedReader(InputStreamReader(FileInputStream(file))).use { reader ->
            reader.forEachLine {
                // Each line gets "\n" appended, so the result always ends with a newline and
                // "\r\n" endings become "\n".
                stringBuilder.append("$it\n")
            }
        }

        return stringBuilder.toString()
    }

    /**
     * Inserts a row into MediaStore.Downloads under Download/DIGITS, named after the last segment
     * of newFile, then streams srcUrl into it. This needs API 29 or later and is used by
     * downloadAttachment only there. It returns true only once the copy completes; a null insert,
     * a null stream or an exception gives false.
     */
    fun copyFilesUsingMediaProvider(
        context: Context,
        srcUrl: String,
        newFile: String
    ): Boolean {
        val srcFile = File(srcUrl)
        val mimeTypeMap= MimeTypeMap.getSingleton()
        val extension = getExtensionFromFileUrl(File(newFile).name)
        // The MIME type is looked up from the target name's extension. The messaging SDK helper is
        // asked only when the platform map has no entry.
        var mimeType = mimeTypeMap.getMimeTypeFromExtension(extension)

        if (mimeType == null){
            mimeType = com.norlerel.digits.messagingsdk.util.FileUtils.getFileType(newFile)
        }
        val resolver = context.contentResolver
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, File(newFile).name)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + DIGITS)
        }

        resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)?.let { uri ->
            try {
                val outputStream = resolver.openOutputStream(uri)
                outputStream?.use { output ->
                    FileInputStream(srcFile).use { input ->
                        copyStream(input, output)
                        return true
                    }
                }
            } catch (e: Exception) {
                AppLog.e(TAG, "copyFilesUsingMediaProvider(): failed to copy, " + e)
            }
        }
        return false
    }

    /**
     * Below API 29 this is an absolute path in the public Downloads folder, used for a direct file
     * copy. From API 29 on it is a relative "Download/DIGITS/<name>" path, and only its last
     * segment is used by copyFilesUsingMediaProvider.
     */
    fun getDownloadPath(filename: String): String {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            return publicDir.absolutePath + File.separator + DIGITS + File.separator + filename
        }else {
            return Environment.DIRECTORY_DOWNLOADS + File.separator + DIGITS + File.separator + filename
        }
    }

    suspend fun downloadAttachment(fileUrl: String, context: Context?) : Boolean {
        val fileName = Utils.getFileNameFromPath(fileUrl) ?: return false
        AppLog.d(TAG, " downloadAttachment $fileUrl fileName : $fileName")

        val filePath = getDownloadPath(fileName)
        // The messaging SDK may return a different path for this file, and null aborts the
        // download.
        val newFilePath = com.norlerel.digits.messagingsdk.util.Utils.checkAndRenameFile(filePath) ?: return false
        try{
            val downloadDir = File(newFilePath).parentFile ?: return false
            if (!downloadDir.exists()) {
                // mkdir creates only one level, so the Downloads folder itself must already exist.
                if(downloadDir.mkdir()) {
                    AppLog.d(TAG, "${downloadDir.path} created")
                    AppLog.i(TAG, "downloadDir.path created")
                }
                else {
                    AppLog.d(TAG, "${downloadDir.path} creation failed")
                    AppLog.i(TAG, "downloadDir.path failed")
                }
            }
            AppLog.d(TAG, "downloadAttachment newFilePath $newFilePath")
            AppLog.i(TAG, "downloadAttachment newFilePath")


            // `== true` turns a null result, when context is null on API 29 and later, into false.
            val copied = (if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                copyFile(fileUrl, newFilePath)
            } else {
                context?.let { copyFilesUsingMediaProvider(it, fileUrl, newFilePath) }
            }) == true
            AppLog.d(TAG, "downloadAttachment $copied")
            AppLog.i(TAG, "downloadAttachment")

            // The scan is requested whether or not the copy succeeded.
            MediaScannerConnection.scanFile(context, arrayOf(newFilePath), null) { path, uri ->
                AppLog.d(TAG, "onScanCompleted $path uri $uri")
            }
            return copied
        } catch (exc: Exception){
            AppLog.e(TAG, "downloadAttachment Exception ", exc)
        }
        return false
    }

    /**
     * Attempt n compresses originalPath into newPath using quality IMAGE_COMPRESSION_VALUES[n]. If
     * the file is over the limit, the next attempt recompresses that output into a fresh cache
     * path, so resampling compounds and earlier files stay in the cache. Once recursiveCount
     * reaches the table's last index the method returns null, before the size test. Example with a
     * three-entry table: attempts 0 and 1 may return a path, and attempt 2 returns null. Any
     * exception returns null.
     */
    suspend fun compressAndSaveImage(
        originalPath: String?,
        newPath: String,
        context: Context,
        recursiveCount: Int
    ): String? {
        try {
            if (originalPath.isNullOrEmpty()) return null
            val bitmap = compressImage(originalPath)
            AppLog.d("ContactsViewModel", "compressing $recursiveCount th time")
            saveImage(bitmap, newPath, recursiveCount)
            logFile("image after compression", newPath)
            if (recursiveCount >= ContactsViewModel.IMAGE_COMPRESSION_VALUES.size - 1) {
                return null
            }
            if (!fileSizeValid(newPath)) {
                val path = getImagePath(context)
                return compressAndSaveImage(newPath, path, context, recursiveCount + 1)
            } else {
                return newPath
            }
        } catch (e: Exception) {
            AppLog.e("ContactsViewModel", "exception while saving bitmap to file: $e")
            return null
        }
    }

    /**
     * The limit is 1,200,000 bytes, inclusive. File.length() gives 0 for a missing file, which
     * counts as valid.
     */
    fun fileSizeValid(path: String): Boolean {
        val file = File(path)
        val length = file.length()
        return length <= 1200000L
    }

    /**
     * Converts the EXIF orientation into clockwise degrees. Mirrored or transposed values and
     * unreadable files give 0.
     */
    private suspend fun getFileOrientation(imagePath: String?): Int {
        var ei: ExifInterface? = null
        try {
            ei = ExifInterface(imagePath)
        } catch (e: IOException) {
            AppLog.e("ContactsViewModel", "getFileOrientation() $e")
        }
        val orientation = ei?.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        ) ?: 0
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> return 90
            ExifInterface.ORIENTATION_ROTATE_180 -> return 180
            ExifInterface.ORIENTATION_ROTATE_270 -> return 270
            ExifInterface.ORIENTATION_NORMAL -> return 0
        }
        return 0
    }

    /**
     * Fits the image inside a 612x816 box, keeping its aspect ratio; smaller images keep their
     * size. It decodes with a sample size, draws the result scaled onto a target-sized bitmap, and
     * then applies the EXIF rotation.
     */
    private suspend fun compressImage(filePath: String?): Bitmap?
    {
        var scaledBitmap: Bitmap? = null
        val options = BitmapFactory.Options()

        //by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
        // you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true
        var bmp = BitmapFactory.decodeFile(filePath, options)

        var actualHeight = options.outHeight
        var actualWidth = options.outWidth

        var imgRatio: Float = actualWidth / actualHeight.toFloat()
        val maxRatio = 612.0f / 816.0f //3:4 width:height ratio
        // Zero bounds return null before any sizing is attempted.
        if (actualHeight == 0 || actualWidth == 0) return null
        if (actualHeight > 816.0f || actualWidth > 612.0f) {
            // Example: 4000x3000 has ratio 1.33, above 0.75, so the scale is 612/4000 = 0.153, the
            // height becomes 459, and the target is 612x459. Likewise, 1000x4000 (ratio 0.25)
            // becomes 204x816, and 3000x4000 (exactly 0.75) becomes 612x816.
            if (imgRatio < maxRatio) {
                //adjust width according to maxHeight
                imgRatio = 816.0f / actualHeight
                actualWidth = (imgRatio * actualWidth).toInt()
                actualHeight = 816
            } else if (imgRatio > maxRatio) {
                //adjust height according to maxWidth
                imgRatio = 612.0f / actualWidth
                actualHeight = (imgRatio * actualHeight).toInt()
                actualWidth = 612
            } else {
                actualHeight = 816
                actualWidth = 612
            }
        }
        // Must run while outWidth and outHeight still hold the full image size from the bounds
        // pass.
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight)
        options.inJustDecodeBounds = false
        options.inPurgeable = true
        options.inInputShareable = true
        options.inTempStorage = ByteArray(16 * 1024)
        try {
            //load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options)
        } catch (exception: OutOfMemoryError) {
            AppLog.e("ContactsViewModel", "exception while decoding bitmap from file path: $exception")
        }
        if (actualHeight <= 0 || actualWidth <= 0) return null
        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888)
        } catch (exception: OutOfMemoryError) {
            exception.printStackTrace()
        }
        // After the second decode, outWidth and outHeight report the decoded, sampled bitmap. The
        // ratios therefore map that bitmap onto the target whatever sample size the decoder
        // applied.
        val ratioX: Float = actualWidth / options.outWidth.toFloat()
        val ratioY: Float = actualHeight / options.outHeight.toFloat()
        val middleX: Float = actualWidth / 2.0f
        val middleY: Float = actualHeight / 2.0f
        val scaleMatrix = Matrix()
        // Scaling around the center, with the bitmap drawn centered on it, makes the decoded image
        // fill the target exactly.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)
        val canvas = Canvas(scaledBitmap!!)
        canvas.setMatrix(scaleMatrix)
        //write the decoded bitmap data on the Canvas essentially making bitmap data in Canvas grab the vital imag  dimensions.
        if (bmp != null) canvas.drawBitmap(
            bmp, middleX - bmp.width / 2, middleY - bmp.height / 2,
            Paint(Paint.FILTER_BITMAP_FLAG)
        )

        try {
            val matrix = Matrix()
            val fileOrientation = getFileOrientation(filePath)
            //if exif orientation exists, fix the orientation of the resultant bitmap.
            matrix.postRotate(fileOrientation.toFloat())
            // A 90 or 270 degree rotation swaps the sides, for example 612x459 becomes 459x612.
            // Filtering smooths the rotated pixels.
            scaledBitmap = Bitmap.createBitmap(
                scaledBitmap, 0, 0,
                scaledBitmap.width, scaledBitmap.height, matrix, true
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return scaledBitmap
    }

    private suspend fun saveImage(pictureBitmap: Bitmap?, filePath: String, recursiveCount: Int) {
        // A null bitmap writes nothing and creates no file.
        if (pictureBitmap == null) return
        val out: FileOutputStream
        out = FileOutputStream(File(filePath))
        val quality = getCompressionQuality(recursiveCount)
        AppLog.d("ContactsViewModel", "saving image with quality: $quality")
        pictureBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        out.flush()
        out.close()
    }

    /**
     * Example: 4000x3000 with target 612x459 gives both ratios round(6.54) = 7. Then 12,000,000 /
     * 49 ≈ 244,898 pixels is within the cap of 612 × 459 × 2 = 561,816, so 7 is returned. The loop
     * raises the value until the sampled pixel count is at most twice the target area.
     */
    private suspend fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val heightRatio = Math.round(height / reqHeight.toFloat())
            val widthRatio = Math.round(width / reqWidth.toFloat())
            inSampleSize = Math.min(heightRatio, widthRatio)
        }
        var totalPixels = (width * height).toFloat()
        var totalReqPixelsCap = (reqWidth * reqHeight * 2).toFloat()
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++
        }
        return inSampleSize
    }

    /**
     * Clamps the index to the table. With three entries, an attempt count of 5 uses the last
     * entry.
     */
    private suspend fun getCompressionQuality(recursiveCount: Int): Int {
        if (recursiveCount < ContactsViewModel.IMAGE_COMPRESSION_VALUES.size) {
            return ContactsViewModel.IMAGE_COMPRESSION_VALUES[recursiveCount]
        }
        return ContactsViewModel.IMAGE_COMPRESSION_VALUES[ContactsViewModel.IMAGE_COMPRESSION_VALUES.size - 1]
    }

    /**
     * Logs under the "ContactsViewModel" tag. A null or empty path logs nothing, and a missing
     * file shows length 0.
     */
    fun logFile(msg: String, path: String?) {
        if (path.isNullOrEmpty()) return
        val file = File(path)
        AppLog.d(
            "ContactsViewModel",
            "$msg length: ${file.length()} and  path: $path"
        )

    }

}
