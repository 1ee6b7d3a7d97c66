/*
 * Converts a server list of VoicemailBody objects into Voicemail rows for one number, and also
 * builds a fixed sample Voicemail. Bodies are mapped in input order, one entity each. Only
 * non-null fields are copied, read is forced to false, and any audio payload is written to a file.
 * A write failure is caught per item, so one bad payload marks only that voicemail FAILED and
 * keeps its payload inline, while the rest of the list is still returned.
 */
package com.valsaro.android.sdk.vvm.data

import android.util.Log

import com.valsaro.android.sdk.vvm.models.VoicemailBody
import com.valsaro.android.sdk.vvm.util.FileUtil

internal object VoiceMailEntityHelper {
    const val TAG = "VoiceMailEntityHelper"

    suspend fun voiceMailListMapper(voicemail: List<VoicemailBody>, msisdn: String): List<Voicemail> {
        val list: MutableList<Voicemail> = ArrayList()
        for (voicemailBody in voicemail) {
            val vm = Voicemail().apply {
                this.msisdn = msisdn
                // Each field is copied only when the body has it, so a missing value leaves the
                // Voicemail field as it started instead of overwriting it with null.
                voicemailBody.date?.let { this.date = it }
                voicemailBody.duration?.let { this.duration = it }
                voicemailBody.expirydate?.let { this.expiryDate = it }
                voicemailBody.objectid?.let { this.objectId = it }
                voicemailBody.flag?.let { this.flag = it }
                voicemailBody.returnnumber?.let { this.returnNumber = it }
                voicemailBody.transcription?.transcriptionresult?.let {
                    this.transcriptionResult = it
                }
                voicemailBody.transcription?.transcriptionstate?.let { this.transcriptionState = it }
                voicemailBody.transcription?.transcriptiontext?.let { this.transcriptionText = it }
                voicemailBody.objectaudio?.contentDisposition?.let { this.contentDisposition = it }
                voicemailBody.objectaudio?.contentTransferEncoding?.let {
                    this.contentTransferEncoding = it
                }
                voicemailBody.objectaudio?.contentType?.let { this.contentType = it }
                // read starts false for every mapped item whatever the server sends, while the
                // server's own marker goes into flag.
                this.read = false
                try {
                    // Without a payload, fileName and audioPayloadState are left unchanged.
                    voicemailBody.objectaudio?.audiopayload?.let {
                        this.fileName = FileUtil.writeVoiceMailPayloadToFile(msisdn, voicemailBody)
                        this.audioPayloadState = AudioPayloadState.DOWNLOADED
                    }
                } catch (e: Exception) {
                    // The catch sits inside the loop, so a failure on one body does not stop the
                    // others from being mapped.
                    Log.e(TAG, "Exception saving voicemail", e)
                    voicemailBody.objectaudio?.audiopayload?.let { this.audioPayload = it }
                    this.audioPayloadState = AudioPayloadState.FAILED
                }
            }
            list.add(vm)
        }
        return list
    }

    /**
     * id is fixed at 1L, and duration (default 1) is the only value besides msisdn that the caller
     * can vary.
     */
    fun newInstance(msisdn: String, duration: Int = 1): Voicemail {
        return Voicemail().apply {
            this.id = 1L
            this.msisdn = msisdn
            this.date = "voicemail.date"
            this.duration = duration
            this.expiryDate = "voicemail.expirydate"
            this.flag = "voicemail.flag"
            this.returnNumber = "voicemail.returnnumber"
            this.transcriptionResult = "voicemail.transcription.transcriptionresult"
            this.transcriptionState = "voicemail.transcription.transcriptionstate"
            this.transcriptionText = "voicemail.transcription.transcriptiontext"
            this.audioPayload = "voicemail.objectaudio.audiopayload"
            this.fileName = "fileNameDefault"
            this.contentDisposition = "voicemail.objectaudio.content_disposition"
            this.contentTransferEncoding = "voicemail.objectaudio.content_transfer_encoding"
            this.contentType = "voicemail.objectaudio.contentType"
            this.read = false
        }
    }
}
