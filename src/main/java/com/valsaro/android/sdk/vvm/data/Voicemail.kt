/*
 * A Room entity that stores one voicemail as a row of voice_mail_data, with a nested Builder that
 * validates input before creating an instance. The Builder checks that the audio Uri names an
 * existing local file and that the required strings are not blank, then copies its values into a
 * fresh default Voicemail. Because fileUri is marked @Ignore, it is never saved, so a row read
 * back from Room has it null. The stored fileName is resolved through FileUtil to produce a file
 * Uri string. toString masks phone numbers and file paths, and equals and hashCode compare the
 * same nineteen properties, including id and fileUri.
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
 * The unique index on object_id means no two rows in the table can share the same objectId.
 */
@Entity(tableName = "voice_mail_data", indices = [Index(value = ["object_id"], unique = true)])
data class Voicemail(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var msisdn: String = "",
    var date: String = "",
    @ColumnInfo(name = "object_id") var objectId: String = "",
    var duration: Int = 0,
    @ColumnInfo(name = "expiry_date") var expiryDate: String = "",
    var flag: String = "",
    @ColumnInfo(name = "return_number") var returnNumber: String = "",
    @ColumnInfo(name = "transcription_result") var transcriptionResult: String = "",
    @ColumnInfo(name = "transcription_state") var transcriptionState: String = "",
    @ColumnInfo(name = "transcription_text") var transcriptionText: String = "",
    @ColumnInfo(name = "audio_payload") var audioPayload: String = "",
    @ColumnInfo(name = "file_name") var fileName: String = "",
    @ColumnInfo(name = "content_disposition") var contentDisposition: String = "",
    @ColumnInfo(name = "content_transfer_encoding") var contentTransferEncoding: String = "",
    var contentType: String = "",
    var read: Boolean = false,
    @Ignore var fileUri: Uri? = null,
    @ColumnInfo(name = "audio_payload_state") var audioPayloadState: AudioPayloadState = AudioPayloadState.NEW
) {

    /**
     * build() never sets fileName, audioPayload or audioPayloadState, so they keep their defaults
     * (empty, empty and NEW) and any later value must be assigned on the built instance.
     */
    class Builder {
        private var msisdn: String = ""
        private var date: String = ""
        private var duration: Int = 0
        private var expiryDate: String = ""
        private var flag: String = ""
        private var objectId: String = ""
        private var returnNumber: String = ""
        private var transcriptionResult: String = ""
        private var transcriptionState: String = ""
        private var transcriptionText: String = ""
        /**
         * Holds the Uri given to setAudioFileUri; build() requires it to be non-null, to use the
         * file scheme and to point at an existing file.
         */
        private var audiofilePath: Uri? = null
        private var contentDisposition: String = ""
        private var contentTransferEncoding: String = ""
        private var contentType: String = ""
        private var read: Boolean = false

        fun setMsisdn(msisdn: String): Builder {
            this.msisdn = msisdn
            return this
        }

        fun setAudioFileUri(audiofileUri: Uri): Builder {
            this.audiofilePath = audiofileUri
            return this
        }

        fun setDate(date: String): Builder {
            this.date = date
            return this
        }

        /**
         * Sets objectId, which build() rejects when blank and which the table keeps unique.
         */
        fun setObject(objectId: String): Builder {
            this.objectId = objectId
            return this
        }

        /**
         * No range check is applied, so any Int, including 0 or a negative number, is copied
         * through unchanged.
         */
        fun setDuration(duration: Int): Builder {
            this.duration = duration
            return this
        }

        fun setExpiryDate(expiryDate: String): Builder {
            this.expiryDate = expiryDate
            return this
        }

        fun setFlag(flag: String): Builder {
            this.flag = flag
            return this
        }

        fun setReturnNumber(returnNumber: String): Builder {
            this.returnNumber = returnNumber
            return this
        }

        fun setTranscriptionResult(transcriptionResult: String): Builder {
            this.transcriptionResult = transcriptionResult
            return this
        }

        fun setTranscriptionState(transcriptionState: String): Builder {
            this.transcriptionState = transcriptionState
            return this
        }

        fun setTranscriptionText(transcriptionText: String): Builder {
            this.transcriptionText = transcriptionText
            return this
        }

        fun setContentDisposition(contentDisposition: String): Builder {
            this.contentDisposition = contentDisposition
            return this
        }

        fun setContentTransferEncoding(contentTransferEncoding: String): Builder {
            this.contentTransferEncoding = contentTransferEncoding
            return this
        }

        fun setContentType(contentType: String): Builder {
            this.contentType = contentType
            return this
        }

        /**
         * String.toBoolean() returns true only for "true" in any letter case, so "TRUE" gives true
         * while "1", "yes" or "" all give false.
         */
        fun setRead(transcriptionState: String): Builder {
            this.read = transcriptionState.toBoolean()
            return this
        }

        /**
         * Checks run in a fixed order and the first failure throws, so a null Uri is reported
         * before a missing objectId even when both are wrong.
         */
        fun build(): Voicemail {
            val voicemail = Voicemail()

            // A plain Exception is thrown here and by every check below, so callers cannot tell
            // the failures apart by type, only by message.
            val audiofileUri = audiofilePath
                ?: throw Exception("Audio file uri is missing")

            val audioFile = audiofileUri.toFile()

            // Existence is checked only at build time; the built object keeps the Uri even if the
            // file is later removed.
            if (!audioFile.exists()) {
                throw Exception("Audio file does not exist")
            }

            // isBlank() also rejects values made only of whitespace, such as "  ", and not just
            // the empty string.
            if (objectId.isBlank()) {
                throw Exception("objectId is missing")
            }

            if (date.isBlank()) {
                throw Exception("Dateis is missing")
            }

            if (msisdn.isBlank()) {
                throw Exception("msisdn  is missing")
            }

            if (contentType.isBlank()) {
                throw Exception("Content type is missing")
            }

            if (flag.isBlank()) {
                throw Exception("flags type is missing")
            }

            // The fields that are not validated, such as expiryDate, returnNumber, the
            // transcription fields and the content headers, are copied as they stand and may be
            // empty.
            voicemail.msisdn = msisdn
            voicemail.date = date
            voicemail.duration = duration
            voicemail.expiryDate = expiryDate
            voicemail.flag = flag
            voicemail.objectId = objectId
            voicemail.returnNumber = returnNumber
            voicemail.transcriptionResult = transcriptionResult
            voicemail.transcriptionState = transcriptionState
            voicemail.transcriptionText = transcriptionText
            // fileUri is @Ignore, so this value exists only in memory and is lost when the entity
            // is stored and read back.
            voicemail.fileUri = audiofilePath
            voicemail.contentDisposition = contentDisposition
            voicemail.contentTransferEncoding = contentTransferEncoding
            voicemail.contentType = contentType
            voicemail.read = read

            return voicemail
        }
    }

    /**
     * The parameter shadows the fileName property, so the result depends only on the argument
     * passed in and FileUtil, not on this instance.
     */
    fun getVoiceMailFile(fileName: String): File {
        return FileUtil.getFile(fileName)
    }

    fun getVoicemailPayloadUri(): String {
        return Uri.fromFile(getVoiceMailFile(fileName)).toString()
    }

    /**
     * msisdn and returnNumber go through maskMsisdn, while fileName and fileUri go through
     * maskText, each given the debug-build flag. All other fields, including transcriptionText and
     * audioPayload, are appended as they are.
     */
    override fun toString(): String {
        return StringBuilder()
            .append("Voicemail")
            .append("[id=")
            .append(id)
            .append(",msisdn=")
            .append(LoggingMaskUtil.maskMsisdn(msisdn, VoicemailSdk.isDebugBuild()))
            .append(",date=")
            .append(date)
            .append(",objectId=")
            .append(objectId)
            .append(",duration=")
            .append(duration)
            .append(",expiryDate=")
            .append(expiryDate)
            .append(",flag=")
            .append(flag)
            .append(",returnNumber=")
            .append(LoggingMaskUtil.maskMsisdn(returnNumber, VoicemailSdk.isDebugBuild()))
            .append(",transcriptionResult=")
            .append(transcriptionResult)
            .append(",transcriptionState=")
            .append(transcriptionState)
            .append(",transcriptionText")
            .append(transcriptionText)
            .append(",audioPayload")
            .append(audioPayload)
            .append(",fileName=")
            .append(LoggingMaskUtil.maskText(fileName, VoicemailSdk.isDebugBuild()))
            .append(",contentDisposition=")
            .append(contentDisposition)
            .append(",contentTransferEncoding=")
            .append(contentTransferEncoding)
            .append(",contentType")
            .append(contentType)
            .append(",read=")
            .append(read)
            .append(",fileUri=")
            .append(LoggingMaskUtil.maskText(fileUri?.toString() ?: "", VoicemailSdk.isDebugBuild()))
            .append(",audioPayloadState=")
            .append(audioPayloadState)
            .append("]")
            .toString()
    }

    /**
     * This overrides the data-class hash, combining each property with the usual multiply-by-31
     * step in the same order that equals compares them, so objects that are equal hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + msisdn.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + objectId.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + expiryDate.hashCode()
        result = 31 * result + flag.hashCode()
        result = 31 * result + returnNumber.hashCode()
        result = 31 * result + transcriptionResult.hashCode()
        result = 31 * result + transcriptionState.hashCode()
        result = 31 * result + transcriptionText.hashCode()
        result = 31 * result + audioPayload.hashCode()
        result = 31 * result + fileName.hashCode()
        result = 31 * result + contentDisposition.hashCode()
        result = 31 * result + contentTransferEncoding.hashCode()
        result = 31 * result + contentType.hashCode()
        // read contributes 1 when true and 0 when false.
        result = 31 * result + (if (read) 1 else 0)
        // A null fileUri contributes 0, so every row loaded from Room without a Uri hashes this
        // term the same way.
        result = 31 * result + (fileUri?.hashCode() ?: 0)
        result = 31 * result + audioPayloadState.hashCode()
        return result
    }

    /**
     * Because id and fileUri take part in the comparison, a freshly built instance (id 0, fileUri
     * set) does not equal the same voicemail once it has been inserted and read back (generated
     * id, fileUri null).
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Voicemail) return false

        if (id != other.id) return false
        if (msisdn != other.msisdn) return false
        if (date != other.date) return false
        if (objectId != other.objectId) return false
        if (duration != other.duration) return false
        if (expiryDate != other.expiryDate) return false
        if (flag != other.flag) return false
        if (returnNumber != other.returnNumber) return false
        if (transcriptionResult != other.transcriptionResult) return false
        if (transcriptionState != other.transcriptionState) return false
        if (transcriptionText != other.transcriptionText) return false
        if (audioPayload != other.audioPayload) return false
        if (fileName != other.fileName) return false
        if (contentDisposition != other.contentDisposition) return false
        if (contentTransferEncoding != other.contentTransferEncoding) return false
        if (contentType != other.contentType) return false
        if (read != other.read) return false
        if (fileUri != other.fileUri) return false
        if (audioPayloadState != other.audioPayloadState) return false
        return true
    }
}
