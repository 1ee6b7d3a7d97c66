/*
 * Keeps voicemail and greeting audio as files in an audio folder under the app's external files
 * directory. Audio arrives either as an existing file named by a fileUri, which is copied, or as a
 * Base64 payload in a response body, which is decoded and written. Each save builds a name from
 * the phone number, a title or date and the object id, replaces unsafe characters, and returns
 * only that name. getFile and deleteFile later resolve such names against getPath().
 */
package com.valsaro.android.sdk.vvm.util

import android.content.Context
import android.util.Base64
import androidx.core.net.toFile
import com.valsaro.android.sdk.vvm.data.Greeting
import com.valsaro.android.sdk.vvm.data.Voicemail
import com.valsaro.android.sdk.vvm.di.VVMSDKKoinComponent
import com.valsaro.android.sdk.vvm.logging.Logger
import com.valsaro.android.sdk.vvm.models.GreetingBody
import com.valsaro.android.sdk.vvm.models.VoicemailBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.koin.core.component.inject

internal object FileUtil : VVMSDKKoinComponent {

    private val TAG = "FileUtils"
    /**
     * Resolved lazily from Koin on first use, so a Context must be registered before any path is
     * built.
     */
    private val context: Context by inject()

    fun copyGreetingsAudioFile(msisdn:String, greeting: Greeting): String {
        // substring(4) drops the first four characters of msisdn and throws if msisdn is shorter
        // than four; the payload writer below keeps the whole number.
        val fileName = msisdn.substring(4) + "_" + greeting.title + "_" + greeting.objectId
        val extension = if(greeting.contentType.contains("mp3")) ".mp3" else ".amr"
        val validFileName = getValidFileName(fileName) + extension

        val path = getPath()
        val destFile = File(path , validFileName)
        if (!path.exists()) {
            // mkdir creates only the final audio folder, so the external files directory must
            // already exist.
            path.mkdir()
        }
        // When fileUri is null nothing is copied, but the name is still returned; toFile accepts
        // only file-scheme URIs, and copyTo overwrites any existing file.
        greeting.fileUri?.toFile()?.copyTo(destFile, true)

        Logger.debug(TAG, "Greeting saved to $validFileName")
        return validFileName
    }

    @Throws(IOException::class)
    fun writeGreetingPayloadToFile(msisdn:String , greetingBody: GreetingBody):String {
        val fileName = msisdn + "_" + greetingBody.title + "_" + greetingBody.objectId
        val validFileName = getValidFileName(fileName) + ".amr"

        val decoded: ByteArray = Base64.decode(greetingBody.objectAudio?.audiopayload, 0)
        val path = getPath()
        if (!path.exists()) {
            path.mkdir()
        }
        val file = File(path, validFileName)

        // The stream is opened with append set to false, so an existing file of the same name is
        // truncated and replaced.
        val os = FileOutputStream(file, false)

        os.use { it.write(decoded) }
        Logger.debug(TAG, "Greeting saved to ${validFileName}")

        return validFileName
    }

    fun copyVoiceMailAudioFile(voicemMail: Voicemail): String {
        val fileName = voicemMail.msisdn + "_" + voicemMail.date + "_" + voicemMail.objectId
        val extension = if(voicemMail.contentType.contains("mp3")) ".mp3" else ".amr"
        val validFileName = getValidFileName(fileName) + extension

        val path = getPath()
        val destFile = File(path, validFileName)
        if (!path.exists()) {
            path.mkdir()
        }
        voicemMail.fileUri?.toFile()?.copyTo(destFile, true)

        Logger.debug(TAG, "VoiceMail saved to $validFileName")
        return validFileName
    }

    @Throws(IOException::class)
    fun writeVoiceMailPayloadToFile(msisdn:String , voiceMailBody: VoicemailBody):String {
        val fileName = msisdn + "_" + voiceMailBody.date + "_" +  voiceMailBody.objectid
        val validFileName = getValidFileName(fileName) + ".amr"

        val decoded: ByteArray = Base64.decode(voiceMailBody.objectaudio?.audiopayload, 0)
        val path = getPath()
        if (!path.exists()) {
            path.mkdir()
        }
        val file = File(path, validFileName)

        val os = FileOutputStream(file, false)

        os.use { it.write(decoded) }
        Logger.debug(TAG, "VoiceMail saved to ${validFileName}")

        return validFileName
    }

    fun deleteFile(fileName: String) {
        try {
            val file = File(getPath(), fileName);
            // A missing file is skipped without error, and the debug line is logged either way.
            if (file.exists()) file.delete()
            Logger.debug(TAG, "$fileName deleted")
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Exception deleting greeting", e)
        }
    }

    fun getFile(fileName: String):File {
        return File(getPath(), fileName)
    }

    fun getPath() : File {
        return File("${context.getExternalFilesDir(null)}/audio/")
    }

    private fun getValidFileName(fileName: String): String {
        // Every character outside letters, digits and underscore becomes an underscore, so "abc.d
        // e" becomes "abc_d_e".
        return fileName.replace("[^A-Za-z0-9_]".toRegex(), "_")
    }

    fun setFile(path: String , title: String) {
        android.util.Log.d(TAG, "$path")
        File(path).copyTo(File(getPath() , title), true)
    }
}
