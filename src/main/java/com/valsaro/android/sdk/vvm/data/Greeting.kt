/*
 * Defines the Room row stored in greeting_data, one per objectId because of a unique index, with
 * helpers that resolve its audio through FileUtil by fileName and a Builder that checks required
 * fields before creating an unsaved instance. A built greeting carries its audio only in fileUri,
 * which Room ignores, while fileName stays empty and audioPayloadState stays NEW until
 * setGreetingFile or a DAO update fills them in. toString passes title, msisdn, fileName and
 * fileUri through LoggingMaskUtil with the debug-build flag and prints the other fields as they
 * are.
 */
package com.valsaro.android.sdk.vvm.data

import android.net.Uri
import androidx.core.net.toFile
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.valsaro.android.sdk.vvm.VoicemailSdk
import com.valsaro.android.sdk.vvm.util.FileUtil
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.io.File

/**
 * With the unique index on object_id, an insert using OnConflictStrategy.REPLACE removes any
 * existing row with the same objectId, while IGNORE skips the new one.
 */
@Entity(tableName = "greeting_data", indices = [Index(value = ["object_id"], unique = true)])
data class Greeting(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var date: String = "",
    @ColumnInfo(name = "object_id") var objectId: String = "",
    var duration: Int = 0,
    var flag: String = "",
    var title: String = "",
    var type: String = "",
    @ColumnInfo(name = "audio_payload") var audioPayload: String = "",
    @ColumnInfo(name = "content_disposition") var contentDisposition: String = "",
    @ColumnInfo(name = "content_transfer_encoding") var contentTransferEncoding: String = "",
    var contentType: String = "",
    var msisdn: String = "",
    @ColumnInfo(name = "file_name") var fileName: String = "",
    @Ignore var fileUri: Uri? = null,
    @ColumnInfo(name = "audio_payload_state") var audioPayloadState: AudioPayloadState = AudioPayloadState.NEW
) {

    /**
     * Wraps the file from getGreetingFile with Uri.fromFile, so the result is a file-scheme URI
     * string for that path.
     */
    fun getGreetingPayloadUri(): String {
        val fileUri = Uri.fromFile(getGreetingFile())
        return fileUri.toString()
    }

    fun getGreetingFile(): File {
        return FileUtil.getFile(fileName)
    }

    /**
     * Derives fileName from title before handing it to FileUtil, so a title of Busy gives
     * Busy.amr; the new fileName lives only in memory until the row is saved.
     */
    fun setGreetingFile(path: String) {
        fileName = "$title.amr"
        FileUtil.setFile(path, fileName)
    }

    override fun toString(): String {
        return "Greeting[" +
                "id=" + id +
                ",date=" + date +
                ",objectId=" + objectId +
                ",duration=" + duration +
                ",flag=" + flag +
                ",title=" + LoggingMaskUtil.maskText(title, VoicemailSdk.isDebugBuild) +
                ",type=" + type +
                ",audioPayload" + audioPayload +
                ",contentDisposition=" + contentDisposition +
                ", contentTransferEncoding=" + contentTransferEncoding +
                ",contentType" + contentType +
                ",msisdn=" + LoggingMaskUtil.maskMsisdn(
            msisdn,
            VoicemailSdk.isDebugBuild
        ) +
                ", fileName=" + LoggingMaskUtil.maskText(fileName, VoicemailSdk.isDebugBuild) +
                ",fileUri=" + LoggingMaskUtil.maskText(
            "${fileUri ?: ""}",
            VoicemailSdk.isDebugBuild
        ) +
                ",audioPayloadState=" + audioPayloadState +
                "]"
    }

    class Builder {
        private var audiofilePath: Uri? = null
        private var duration: Int = 0
        private var date: String = ""
        private var objectId: String = ""
        private var flag: String = ""
        private var title: String = ""
        private var type: String = ""
        private var contentDisposition: String = ""
        private var contentTransferEncoding: String = ""
        private var contentType: String = ""
        private var msisdn: String = ""

        fun setAudioFilePath(audiofilePath: Uri): Builder = apply { this.audiofilePath = audiofilePath }

        fun setMsisdn(msisdn: String): Builder = apply { this.msisdn = msisdn }

        fun setTitle(title: String): Builder = apply { this.title = title }

        fun setType(type: String): Builder = apply { this.type = type }

        fun setDate(date: String): Builder = apply { this.date = date }

        fun setObject(objectId: String): Builder = apply { this.objectId = objectId }

        fun setDuration(duration: Int): Builder = apply { this.duration = duration }

        fun setFlag(flag: String): Builder = apply { this.flag = flag }

        fun setContentDisposition(contentDisposition: String): Builder =
            apply { this.contentDisposition = contentDisposition }

        fun setContentTransferEncoding(contentTransferEncoding: String): Builder =
            apply { this.contentTransferEncoding = contentTransferEncoding }

        fun setContentType(contentType: String): Builder = apply { this.contentType = contentType }

        fun build(): Greeting {
            // A missing audio Uri fails first; the checks below run in order, and the first
            // failure throws a plain Exception with its message.
            val greetingAudioUri = this.audiofilePath
                ?: throw(Exception("Audio file uri is missing"))
            // androidx toFile requires a file-scheme Uri and throws IllegalArgumentException for
            // any other scheme, so content URIs are rejected here, as are files that do not exist.
            greetingAudioUri.toFile()?.let {
                if (!it.exists()) {
                    throw(Exception("Audio file does not exist"))
                }
            }

            // Only objectId, title, msisdn, contentType and flag are required; date, duration,
            // type, contentDisposition and contentTransferEncoding may stay at their defaults.
            if (this.objectId.isNullOrBlank()) {
                throw(Exception("objectId is missing"))
            }

            if (this.title.isNullOrBlank()) {
                throw(Exception("Greeting title is missing"))
            }

            if (this.msisdn.isNullOrBlank()) {
                throw(Exception("msisdn  is missing"))
            }

            if (this.contentType.isNullOrBlank()) {
                throw(Exception("Content type is missing"))
            }

            if (this.flag.isNullOrBlank()) {
                throw(Exception("flags type is missing"))
            }

            // id, fileName, audioPayload and audioPayloadState are not copied, so the result keeps
            // 0, empty strings and NEW until it is inserted or updated.
            return Greeting().apply {
                msisdn = this@Builder.msisdn
                date = this@Builder.date
                duration = this@Builder.duration
                flag = this@Builder.flag
                title = this@Builder.title
                type = this@Builder.type
                objectId = this@Builder.objectId
                fileUri = audiofilePath
                contentDisposition = this@Builder.contentDisposition
                contentTransferEncoding = this@Builder.contentTransferEncoding
                contentType = this@Builder.contentType
            }
        }
    }
}
