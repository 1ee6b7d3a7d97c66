/*
 * Holds shared SDK strings: the mp3 audio type value and fixed messages for missing or invalid
 * inputs such as flags, audio uri, title, objectId and msisdn.
 */
package com.valsaro.android.sdk.vvm

internal object Constant {
    const val AUDIO_TYPE_MP3 = "mp3"

    const val FLAG_ERROR = "flags type is missing"
    const val AUDIO_PAYLOAD_ERROR = "Audio file uri is missing"
    const val CONTENT_TYPE_ERROR = "Content type is missing"
    const val GREETINGS_ERROR = "Greeting title is missing"
    const val DATE_ERROR = "Dateis is missing"
    const val OBJECT_ID_ERROR = "objectId is missing"
    const val AUDIO_FILE_ERROR = "Audio file does not exist"
    const val MSISDN_ERROR = "msisdn  is missing"
}
