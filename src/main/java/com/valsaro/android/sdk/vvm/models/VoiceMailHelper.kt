/*
 * Supplies a blank voicemail item that callers can fill in, so every nested object exists and no
 * field is left null.
 */
package com.valsaro.android.sdk.vvm.models

object VoiceMailHelper {
    /** Builds a single voicemail item with empty fields. */
    public fun newInstance(): VoicemailBody {
        // Every string, including those in the nested audio and transcription objects, starts
        // empty; only canPurge is set to a non-empty value, 1.
        return VoicemailBody(
            callbackNumber = "",
            canPurge = 1,
            created = "",
            duration = "",
            mstranFile = Objectaudio(
                audioFileFormat = "",
                cat = "",
                duration = "",
                source = "",
                sublanguage = "",
            ),
            retrieved = "",
            subject = "",
            transcription = Transcription(
                transcriptionresult = "",
                transcriptionstate = "",
                transcriptiontext = "",
            ),
        )
    }
}
