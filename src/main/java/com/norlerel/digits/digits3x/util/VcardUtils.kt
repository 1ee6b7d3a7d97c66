/*
 * Copies a vCard from a content Uri into a file in the media storage folder, and pulls the first
 * contact's photo out of a vCard file into a temporary image file. The copy is named either by the
 * caller or by the Uri's display name with file-name-unsafe characters replaced. The copy returns
 * a pair of the file and the name used, and on failure it deletes the partial file.
 */
package com.norlerel.digits.digits3x.util

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import android.text.TextUtils
import android.util.Log
import com.norlerel.digits.digits3x.logging.AppLog
import ezvcard.Ezvcard
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets

object VcardUtils {
    private const val TAG = "VcardUtils"
    /**
     * Queries only the DISPLAY_NAME column and reads it from the first row; it returns an empty
     * string when the query gives null or no rows.
     */
    private suspend fun getDisplayNameFromOpenableUri(context: Context, contactUri: Uri): String {
        context.contentResolver
            .query(contactUri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    return cursor.getString(0)
                }
            }
        return ""
    }
    /**
     * On success it returns the new file with its name. On any exception it deletes the partial
     * copy and returns the file with the last name known. With a null displayName and a Uri named
     * "A/B", the file is "A_B".
     */
    suspend fun saveAsVCardFromVCardUri(context: Context, vcardUri: Uri, displayName: String?): Pair<File?, String?>? {
        Log.d(TAG, " Entry")
        var destVCardFile: File? = null
        var inputStream: BufferedInputStream? = null
        var outStream: OutputStreamWriter? = null
        var vcardAfd: AssetFileDescriptor? = null
        // A non-empty name from the caller takes priority over one derived from the Uri.
        var localFileName : String? = displayName
        // Name handed back when the copy fails: the contact name until the file name is known
        var failedName: String? = ""
        try {
            val contactName = getDisplayNameFromOpenableUri(context, vcardUri) ?: return null
            failedName = contactName
            vcardAfd = context.contentResolver.openAssetFileDescriptor(vcardUri, "r")
            val destFolder = FileUtils.getMediaStorageFile()
            if (TextUtils.isEmpty(localFileName)) {
                localFileName = VcardUtils.getFileNameFromDisplayName(contactName)
            }
            failedName = localFileName
            destVCardFile = File(destFolder, localFileName)
            inputStream = BufferedInputStream(vcardAfd?.createInputStream())
            // Each byte read (0–255) is written as a char in ISO_8859_1, which encodes those chars
            // back to the same single byte, so the copy matches the source byte for byte.
            outStream = OutputStreamWriter(FileOutputStream(destVCardFile), StandardCharsets.ISO_8859_1)
            var ch: Int

            // read() returns -1 at end of stream, which stops the loop.
            while (inputStream.read().also { ch = it } > -1) {
                outStream.write(ch)
            }
            // Closing here completes the file before it is returned; the finally block closes
            // everything again so the exception path also releases the streams.
            inputStream.close()
            outStream.close()
            return Pair(destVCardFile, localFileName)
        } catch (e: Exception) {
            AppLog.e(TAG, e.message.toString())
            // If the failure came before the File was created, destVCardFile is still null and the
            // pair carries null.
            destVCardFile?.delete()
            return Pair(destVCardFile, failedName)
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close()
                } catch (e: IOException) {
                    AppLog.e(TAG, e.message.toString())
                }
            }
            if (outStream != null) {
                try {
                    outStream.close()
                } catch (e: IOException) {
                    AppLog.e(TAG, e.message.toString())
                }
            }
            if (vcardAfd != null) {
                try {
                    vcardAfd.close()
                } catch (e: IOException) {
                    e.message?.let { AppLog.e(TAG, it) }
                }
            }
        }
    }
    /**
     * Parses every card in the file but only looks at the first card's first photo. It returns
     * null when there is no card, no photo or no photo data, and otherwise returns the temporary
     * file's absolute path.
     */
    suspend fun getVcardImageUri(file: File, charset: String, context: Context?): String? {
        val vcfList = FileInputStream(file).use { Ezvcard.parse(it).all() }
        AppLog.d(TAG, "getVcardImageUri(), VcardContactData, after parsing vCard file, vcard.size:" + vcfList.size)

        //TODO - Add code to handle when there is more vcard in the multivcard
        if (!vcfList.isNullOrEmpty()) {
            if (!vcfList?.get(0)?.getPhotos().isNullOrEmpty()) {
                val photoBase64 = vcfList?.get(0)?.getPhotos()?.get(0)
                val photodata = photoBase64?.getData() ?: return null

                //decoding the bytes using BitmapFactory
                val decodedByte = BitmapFactory.decodeByteArray(photodata, 0, photodata.size)
                val finalFile =
                    File.createTempFile("temp-contact-tmb", ".jpg", context?.getExternalCacheDir())
                val fos = FileOutputStream(finalFile)
                decodedByte?.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
                fos.close()
                AppLog.d(
                    TAG,
                    "getVcardImageUri(), VcardContactData, after reading photo"
                )
                return finalFile.absolutePath
            }

        }
        return null
    }
    /**
     * Replaces space, |, \, ?, *, <, ", ', :, > and / each with an underscore and keeps every
     * other character, so the length is unchanged. For example "Ann O'Neil" becomes "Ann_O_Neil".
     * An empty name gives just the prefix.
     */
    private fun getFileNameFromDisplayName(displayName: String): String {
        val prefix = "VCard-"
        if (TextUtils.isEmpty(displayName)) {
            return prefix
        }
        val specialCharacters = " |\\?*<\"':>/"
        val fileNameBuffer = StringBuffer(displayName.length + 1)
        for (i in 0 until displayName.length) {
            val nameChar = displayName[i]
            if (specialCharacters.indexOf(nameChar) == -1) {
                fileNameBuffer.append(nameChar)
            } else {
                fileNameBuffer.append('_')
            }
        }
        return fileNameBuffer.toString()
    }
}
