/*
 * Builds Greeting entities for one subscriber number, either from a server GreetingBody or as a
 * fixed sample. The mapper copies the metadata, fills in a title when none is sent, and tries to
 * write any audio payload to a file. The result of that write is recorded in audioPayloadState, so
 * callers can tell a stored file from a payload that stayed inline after a failure.
 */
package com.valsaro.android.sdk.vvm.data

import android.util.Log

import com.valsaro.android.sdk.vvm.models.GreetingBody
import com.valsaro.android.sdk.vvm.util.FileUtil

internal object GreetingEntityHelper {
    private const val TAG = "GreetingEntityHelper"

    fun greetingEntityMapper(msisdn: String, greetingBody: GreetingBody): Greeting {
        return Greeting().apply {
            this.msisdn = msisdn
            this.date = greetingBody.date
            this.duration = greetingBody.duration
            this.flag = greetingBody.flag ?: ""
            this.title =
                greetingBody.title ?: ("greeting_${greetingBody.objectId}_${greetingBody.date}")
            this.type = greetingBody.type
            this.objectId = greetingBody.objectId
            // The audio header fields are set only when present, so otherwise they keep the value
            // a new Greeting starts with.
            greetingBody.objectAudio?.contentDisposition?.let { this.contentDisposition = it }
            greetingBody.objectAudio?.contentTransferEncoding?.let { this.contentTransferEncoding = it }
            greetingBody.objectAudio?.contentType?.let { this.contentType = it }

            // Write only if audiopayload available
            try {
                // When there is no payload, neither fileName nor audioPayloadState is touched
                // here.
                greetingBody.objectAudio?.audiopayload?.let {
                    this.fileName = FileUtil.writeGreetingPayloadToFile(msisdn, greetingBody)
                    this.audioPayloadState = AudioPayloadState.DOWNLOADED
                }
            } catch (e: Exception) {
                Log.e(TAG, "Exception saving greeting", e)
                // If the write fails, the raw payload is kept on the entity instead of in a file,
                // and the state becomes FAILED.
                greetingBody.objectAudio?.audiopayload?.let { this.audioPayload = it }
                this.audioPayloadState = AudioPayloadState.FAILED
            }
        }
    }

    /**
     * Fills every field with fixed literal strings and writes no file; only msisdn comes from the
     * caller.
     */
    fun newInstance(msisdn: String): Greeting {
        return Greeting().apply {
            this.msisdn = msisdn
            this.date = "greeting.date"
            this.duration = 1
            this.flag = "greeting.flag"
            this.title = "greeting.title"
            this.type = "greeting.type"
            this.objectId = ""
            this.audioPayload = "greeting.objectAudio.audioPayload"
            this.contentDisposition = "greeting.objectAudio.content_disposition"
            this.contentTransferEncoding = "greeting.objectAudio.content_transfer_encoding"
            this.contentType = "greeting.objectAudio.contentType"
        }
    }
}
