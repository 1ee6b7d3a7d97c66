/*
 * Fixed names for the voicemail resource a logged call acts on, passed as the action argument to
 * Logger.info and Logger.error.
 */
package com.valsaro.android.sdk.vvm.logging

object LoggingAction {

    const val VOICEMAIL = "Voicemail"
    const val VOICEMAILS = "Voicemails"
    const val GREETINGS = "Greetings"
    const val GREETING = "Greeting"
    const val PIN = "Pin"
    const val VOICEMAILQUOTA = "VoicemailQuota"
    const val GREETINGQUOTA = "GreetingQuota"
    const val VOICEMAILPROFILE = "VoicemailProfile"
    const val PNS = "PNS"
    const val VOICEMAILTRANSCRIPTLANGUAGE = "VoicemailTranscriptLanguage"
}
